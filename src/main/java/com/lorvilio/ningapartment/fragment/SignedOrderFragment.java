/*
 * Shows five default-constructed SignedOrderEntity rows in a pull-to-refresh list through
 * SignedOrderAdapter. initAdapter creates the adapter over an empty list, attaches it and then
 * calls initData to fill it. No click listener or network request is set up, so the rows are
 * display-only.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.SignedOrderAdapter;
import com.lorvilio.ningapartment.entity.SignedOrderEntity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PackageName  :  com.lorvilio.ningapartment.fragment
 * Description  :  签约订单
 */

public class SignedOrderFragment extends NingBaseFragment{
    private SignedOrderAdapter signedOrderAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.ning_apartment_fragment_order;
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
        PullToRefreshRecyclerView pullToRefreshRecyclerView = findView(R.id.common_recycleview);
        pullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; initData replaces the contents immediately after setAdapter.
        signedOrderAdapter = new SignedOrderAdapter(getActivity(), R.layout.adapter_signed_order, Collections.<SignedOrderEntity>emptyList());
        pullToRefreshRecyclerView.setAdapter(signedOrderAdapter);
        initData();
    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Depends on signedOrderAdapter, which only initAdapter assigns before calling this. Builds
     * five new entities and passes 0 as updateData's second argument.
     */
    public void initData() {
        List<SignedOrderEntity> signedOrderEntities = new ArrayList<>();
        for(int i = 0;i < 5; i++) {
            SignedOrderEntity signedOrderEntity = new SignedOrderEntity();
            signedOrderEntities.add(signedOrderEntity);
        }
        signedOrderAdapter.updateData(signedOrderEntities,0);
    }
}
