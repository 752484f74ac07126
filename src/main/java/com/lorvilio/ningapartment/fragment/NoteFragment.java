/*
 * Posts tab of the apartment pager: shows TotalEntity rows in a pull-to-refresh RecyclerView,
 * using the same adapter and row layout as MyPublicationFragment. All setup happens in
 * initAdapter, the fourth hook the base class runs after inflating fragment_total. It fills the
 * list with five default-constructed entities, and every row-listener callback has an empty body.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.TotalAdapter;
import com.lorvilio.ningapartment.entity.TotalEntity;
import com.lorvilio.ningapartment.listener.OnNingApartmentListener;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子Fragment
 */

public class NoteFragment extends NingBaseFragment implements OnNingApartmentListener {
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
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initAdapter() {
        // The layout was inflated before initAdapter runs, so the view can be found here.
        PullToRefreshRecyclerView  recyclerView = findView(R.id.common_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list; initData supplies the rows afterwards.
        totalAdapter = new TotalAdapter(getActivity(), R.layout.adapter_total, Collections.<TotalEntity>emptyList());
        totalAdapter.setOnNingApartmentListener(this);
        recyclerView.setAdapter(totalAdapter);
        // Must come after the adapter is created, because initData writes into totalAdapter.
        initData();
    }


    public void initRecyclerView(View view) {
    }

    public void initData() {
        List<TotalEntity> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TotalEntity totalEntity = new TotalEntity();
            items.add(totalEntity);
        }
        // Hands the five new entities to the adapter, with 0 as the second argument.
        totalAdapter.updateData(items, 0);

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

    }

    @Override
    public void OnViewPictureClick(int position) {

    }

    @Override
    public void OnSignUpClick(int position) {

    }
}
