/*
 * Shows a list of TotalEntity rows in a pull-to-refresh RecyclerView and reacts to one row action.
 * initAdapter creates TotalAdapter over an empty list, registers this fragment as its
 * OnNingApartmentListener and calls initData to load five default-constructed entities. Only the
 * comment callback does anything, opening CommentDetailActivity; the other five callbacks have
 * empty bodies.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.CommentDetailActivity;
import com.lorvilio.ningapartment.adapter.TotalAdapter;
import com.lorvilio.ningapartment.entity.TotalEntity;
import com.lorvilio.ningapartment.listener.OnNingApartmentListener;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PackageName  :  com.lorvilio.ningapartment.fragment
 * Description  :  汇总
 */

public class TotalFragment extends NingBaseFragment implements OnNingApartmentListener {

    private TotalAdapter totalAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_total;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initAdapter() {
        PullToRefreshRecyclerView pullToRefreshRecycleView = findView(R.id.common_recycleview);
        pullToRefreshRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; initData fills it right after setAdapter.
        totalAdapter = new TotalAdapter(getActivity(), R.layout.adapter_total, Collections.<TotalEntity>emptyList());
        totalAdapter.setOnNingApartmentListener(this);
        pullToRefreshRecycleView.setAdapter(totalAdapter);
        initData();
    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Relies on totalAdapter already being set by initAdapter, its only caller. Passes five new
     * entities to updateData with 0 as the second argument.
     */
    public void initData() {
        List<TotalEntity> totalEntities = new ArrayList<>();
        for(int i = 0;i < 5; i++){
            TotalEntity totalEntity = new TotalEntity();
            totalEntities.add(totalEntity);
        }
        totalAdapter.updateData(totalEntities,0);
    }

    @Override
    public void OnViewDetailsClick(int position) {

    }

    @Override
    public void OnGiveLikesClick(int position) {

    }

    @Override
    public void OnCollectionClick(int position) {

    }

    @Override
    public void OnCommentClick(int position) {
        // The tapped position is not passed on, so CommentDetailActivity opens the same way for
        // every row.
        startActivity(CommentDetailActivity.class, getActivity());
    }

    @Override
    public void OnViewPictureClick(int position) {

    }

    @Override
    public void OnSignUpClick(int position) {

    }
}
