/*
 * Review-detail screen with a back button and a pull-to-refresh list. initAdapter attaches an
 * adapter that starts with an empty list, then fills it with three blank CommentDetailEntity rows,
 * so the screen shows placeholder items and loads no data.
 */
package com.lorvilio.ningapartment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.CommentDetailAdapter;
import com.lorvilio.ningapartment.entity.CommentDetailEntity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 评价详情
 */
public class CommentDetailActivity extends NingApartmentBaseActivity implements View.OnClickListener {
    private PullToRefreshRecyclerView recyclerView;
    private CommentDetailAdapter commentDetailAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg,true);
        setTVText(R.id.activity_title_name,getResources().getString(R.string.comment_detail));
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg,this);
    }

    @Override
    protected void initAdapter() {
        recyclerView = findView(R.id.activity_comment_detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached with an empty list first so the view has an adapter before any
        // rows are supplied.
        commentDetailAdapter = new CommentDetailAdapter(this,R.layout.adapter_comment_detail,Collections.<CommentDetailEntity>emptyList());
        recyclerView.setAdapter(commentDetailAdapter);
        List<CommentDetailEntity> list = new ArrayList<>();
        // Three default-constructed entities are added, so the list always shows exactly three
        // rows whatever reviews exist.
        for(int i = 0; i < 3; i ++) {
            CommentDetailEntity comment = new CommentDetailEntity();
            list.add(comment);
        }
        commentDetailAdapter.updateData(list,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                // Back only closes this screen; there is no unsaved state to keep.
                closeActivity();
                break;
        }
    }
}
