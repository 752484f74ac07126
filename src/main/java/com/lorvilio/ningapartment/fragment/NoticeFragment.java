/*
 * Message list: initAdapter finds the pull-to-refresh RecyclerView in fragment_notice and attaches
 * a NoticeAdapter that starts with an empty list. It then hands the adapter two
 * default-constructed NoticeEntity rows through updateData. Every other hook is empty, so all
 * setup happens when the base class calls initAdapter during onCreateView.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.NoticeAdapter;
import com.lorvilio.ningapartment.entity.NoticeEntity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息Fragment
 */

public class NoticeFragment extends NingBaseFragment {
    private NoticeAdapter noticeAdapter;
    private   PullToRefreshRecyclerView  recyclerView;
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_notice;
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
        PullToRefreshRecyclerView recyclerView = findView(R.id.fragment_notice_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with an empty list so the RecyclerView has an adapter before the rows are handed
        // over.
        noticeAdapter =new NoticeAdapter(getActivity(),R.layout.adapter_notice, Collections.<NoticeEntity>emptyList());
        recyclerView.setAdapter(noticeAdapter);
        List<NoticeEntity> item =new ArrayList<>();
        for (int i = 0; i <2 ; i++) {
            NoticeEntity noticeEntity =new NoticeEntity();
            item.add(noticeEntity);
        }
        // Passes the two new entities, with 0 as the second argument.
        noticeAdapter.updateData(item,0);
    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

    }
}
