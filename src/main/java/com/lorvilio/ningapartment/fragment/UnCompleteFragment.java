/*
 * Fills a pull-to-refresh list in the fragment_uncomplete layout with five default-constructed
 * CompleteEntity rows through CompleteAdapter. initAdapter attaches the adapter over an empty list
 * and then calls initData. There are no listeners or requests, so the list is display-only.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.CompleteAdapter;
import com.lorvilio.ningapartment.entity.CompleteEntity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PackageName  :  com.lorvilio.ningapartment.fragment
 * Description  :  未完成
 */

public class UnCompleteFragment extends NingBaseFragment {

    private CompleteAdapter completeAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_uncomplete;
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
        // CompleteAdapter takes the list first and the context second, unlike TotalAdapter and
        // SignedOrderAdapter, which take the context first.
        completeAdapter = new CompleteAdapter( Collections.<CompleteEntity>emptyList(),getActivity());
        pullToRefreshRecycleView.setAdapter(completeAdapter);
        initData();
    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Needs completeAdapter, which initAdapter assigns before calling this; here updateData takes
     * only the list, with no second argument.
     */
    public void initData() {
        List<CompleteEntity> completeEntities = new ArrayList<>();
        for(int i = 0;i < 5; i++){
            CompleteEntity completeEntity = new CompleteEntity();
            completeEntities.add(completeEntity);
        }
        completeAdapter.updateData(completeEntities);
    }
}
