/*
 * Lists the apartment buildings returned by the server and opens a detail screen for the one
 * tapped. initAdapter attaches an empty adapter with an empty view and then calls getBuildingList.
 * The reply is delivered through BuildingModel to handleMessage, which replaces the adapter data
 * or shows a failure toast. The title bar's left image closes the screen, and its right button
 * opens the screening-condition screen.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.ApartmentListAdapter;
import com.lorvilio.ningapartment.entity.NingSearchResultEntity;
import com.lorvilio.ningapartment.listener.OnItemClick;
import com.lorvilio.ningapartment.model.BuildingModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源列表
 */

public class ApartmentListActivity extends NingApartmentBaseActivity implements View.OnClickListener, OnItemClick, Handler.Callback {


    private PullToRefreshRecyclerView recyclerView;
    private ApartmentListAdapter apartmentListAdapter;
    private BuildingModel buildingModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_apartment_list;
    }

    @Override
    protected void initViews() {
        // This activity is passed as the callback, so replies are routed to handleMessage.
        buildingModel = new BuildingModel(this, this);
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getString(R.string.app_name));
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getString(R.string.screening_condition));
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_right_bnt, this);
    }

    @Override
    protected void initAdapter() {
        recyclerView = findView(R.id.common_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty view covers the time before the reply arrives and the case of an empty result.
        recyclerView.setEmptyView(View.inflate(this, R.layout.empty_view, null));

        apartmentListAdapter = new ApartmentListAdapter(this, R.layout.adapter_apartment_list, Collections.<NingSearchResultEntity>emptyList());
        apartmentListAdapter.setOnItemClick(this);
        recyclerView.setAdapter(apartmentListAdapter);
        // Sent only after the adapter exists, because handleMessage writes into it.
        getBuildingList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_right_bnt://筛选
                startActivity(ScreeningConditionActivity.class);
                break;
        }
    }

    /**
     * Sends a single form field, "data", wrapping a JSON object with a countyName field. The reply
     * comes back to handleMessage under what GET_BUILDING_LIST_ACTION.
     */
    public void getBuildingList() {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            // countyName is sent as an empty string, so the request carries no county.
            object.put("countyName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        buildingModel.doOkRequest(BuildingModel.GET_BUILDING_LIST_ACTION, true, true, builder);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle=new Bundle();
        // The tapped building is passed under the key "entity".
        bundle.putSerializable("entity",(Serializable) apartmentListAdapter.getData().get(position));
        startActivity(NingApartmentDetailActivity.class,bundle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BuildingModel.GET_BUILDING_LIST_ACTION:
                // The progress dialog closes whether or not the request succeeded.
                buildingModel.dismissProgressDialog();
                // arg1 equal to 1 means success. obj then holds the building list, which replaces
                // the adapter contents. Any other value shows a toast and leaves the list as it
                // was.
                if (msg.arg1 == 1) {
                    List<NingSearchResultEntity> resList = (List<NingSearchResultEntity>) msg.obj;
                    apartmentListAdapter.updateData(resList, 0);
                } else {
                    Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
        // Returning false leaves the message available to other handlers.
        return false;
    }
}
