/*
 * Lists the signed-in renter's contracts. initViews posts the stored user id to the contract-list
 * action, and the model's reply comes back to handleMessage. That method keeps only contracts
 * whose status is "5", "6" or "7" and hands them to the adapter. Tapping a row opens
 * ReservationContractActivity with that row's entity under "entity". The model is built with this
 * activity as its Handler.Callback, so replies for its request codes come back here.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.MyContractAdapter;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.listener.OnItemClick;
import com.lorvilio.ningapartment.model.MyContractModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyContractActivity extends NingApartmentBaseActivity implements View.OnClickListener, OnItemClick, Handler.Callback{

    private PullToRefreshRecyclerView recyclerView;
    private MyContractAdapter myContractAdapter;
    private MyContractModel myContractModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_contract;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg,true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.my_contract));

        myContractModel = new MyContractModel(this,this);

        // handleMessage writes to myContractAdapter, which is assigned in initAdapter, so the
        // reply must arrive after initAdapter has run.
        getByRenterId();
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
        recyclerView = findView(R.id.activity_my_contract_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(View.inflate(this, R.layout.empty_view, null));
        // Starts with an empty list; updateData swaps in the filtered contracts once the reply
        // arrives.
        myContractAdapter = new MyContractAdapter(this, R.layout.adapter_my_contract, Collections.emptyList());
        myContractAdapter.setOnItemClick(this);
        recyclerView.setAdapter(myContractAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
        }
    }

    public void getByRenterId(){
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("renterId",SharedPreferencesTool.getStringData("USERID","",this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The renter id travels inside a JSON object that is sent as the single form field "data".
        builder.add("data",object.toString());
        myContractModel.doOkRequest(MyContractModel.ACTION_CONTRACT_LIST,true,true,builder);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes the adapter's current data, which is the filtered list, not the raw
        // server list.
        bundle.putSerializable("entity",(Serializable) myContractAdapter.getData().get(position));
        startActivity(ReservationContractActivity.class,bundle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MyContractModel.ACTION_CONTRACT_LIST:
                // The progress dialog is dismissed before the success check, so it closes on
                // failure too.
                myContractModel.dismissProgressDialog();
                if(msg.arg1 == 1){
                    List<SignInEntity> list = new ArrayList<>();
                    List<SignInEntity> listS = (List<SignInEntity>) msg.obj;
                    // A null or empty reply leaves the adapter untouched, so rows already shown
                    // stay on screen.
                    if(listS != null && listS.size() != 0){
                        // 只显示状态为 5、6、7 的合同
                        for(int i = 0;i < listS.size();i ++){
                            // Example: statuses "3", "5", "7" keep the second and third entries;
                            // if none match, an empty list is passed and the empty view shows.
                            if("5".equals(listS.get(i).getStatus()) || "6".equals(listS.get(i).getStatus()) || "7".equals(listS.get(i).getStatus()) )
                                list.add(listS.get(i));
                        }
                        myContractAdapter.updateData(list, 0);
                    }
                }else{
                    initToastShow("获取数据失败！");
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
