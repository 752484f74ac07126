/*
 * Shows a publication list of TotalEntity rows in a pull-to-refresh RecyclerView. The list is
 * built in initEvents, which the base class runs after the layout is inflated, and it is filled
 * right away with five default-constructed entities. The fragment is registered as the adapter's
 * row listener, but each listener callback has an empty body.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.TotalAdapter;
import com.lorvilio.ningapartment.entity.TotalEntity;
import com.lorvilio.ningapartment.listener.OnNingApartmentListener;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPublicationFragment extends NingBaseFragment implements OnNingApartmentListener{
    private TotalAdapter totalAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_my_publication;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        PullToRefreshRecyclerView  recyclerView = findView(R.id.fragment_publication_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; its rows are supplied afterwards by updateData in
        // initData.
        totalAdapter = new TotalAdapter(getActivity(), R.layout.adapter_total, Collections.<TotalEntity>emptyList());
        totalAdapter.setOnNingApartmentListener(this);
        recyclerView.setAdapter(totalAdapter);
        // Must come after the adapter is created, because initData writes into totalAdapter.
        initData();
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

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
