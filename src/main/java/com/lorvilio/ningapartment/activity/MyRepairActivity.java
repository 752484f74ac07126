/*
 * Shows repair requests for the room in the SignInEntity passed as "entity" and for the stored
 * renter, with pull-to-refresh, evaluation and deletion. RepairModel sends each request and
 * reports back through handleMessage, keyed by action code. A list reply fills the adapter and
 * stops the refresh spinner; a delete reply reloads the list silently. Deletion takes two steps:
 * onDeleteClick stores the row's repairId and opens a confirm dialog, whose ensure button sends
 * the delete and whose cancel button clears the id.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.MyRepairAdapter;
import com.lorvilio.ningapartment.entity.RepairEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.event.EvaluateEvent;
import com.lorvilio.ningapartment.listener.OnRepairListener;
import com.lorvilio.ningapartment.model.RepairModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRepairActivity extends NingApartmentBaseActivity implements View.OnClickListener, OnRepairListener, Handler.Callback,SwipeRefreshLayout.OnRefreshListener {

    private PullToRefreshRecyclerView recyclerView;
    private MyRepairAdapter myRepairAdapter;
    private SignInEntity signInEntity;
    private RepairModel repairModel;
    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    /**
     * Holds the id of the row chosen for deletion between showing the dialog and the user's
     * answer; cancel clears it, but a sent delete does not.
     */
    private String repairId;
    /**
     * Last EvaluateEvent type received. It is 0 until an event arrives and is never reset, so once
     * it is 1, every later onResume reloads the list.
     */
    private int type;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_repair;
    }

    @Override
    protected void initViews() {
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        repairModel = new RepairModel(this,this);

        // Throws if the activity was started without extras; the entity's room id goes into every
        // list request.
        signInEntity = (SignInEntity) getIntent().getExtras().getSerializable("entity");

        setVisible(R.id.activity_title_leftimg,true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.my_repair));
        consumPromptDialog = new ConsumPromptDialog(this);
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        // Both dialog buttons use this activity's onClick and are told apart by view id.
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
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
        recyclerView = findView(R.id.activity_my_repair_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeEnable(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setEmptyView(View.inflate(this, R.layout.empty_view, null));
        myRepairAdapter = new MyRepairAdapter(this, R.layout.adapter_my_repair, Collections.emptyList());
        myRepairAdapter.setOnRepairListener(this);
        recyclerView.setAdapter(myRepairAdapter);

        // The first load runs here, after the adapter is set, and shows the progress dialog.
        getRepairList(true,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_leftimg:
                CommonUtil.keepSoftKeyboardHide(this,v.getWindowToken());
                closeActivity();
                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                deleteRepair();
                break;
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                // Clearing the id means a later delete cannot reuse a row the user backed out of.
                repairId = null;
                break;
        }
    }

    public void getRepairList(boolean mNeedDialog, boolean mTouch){
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("roomId",signInEntity.getRoomId());
            object.put("renterId", SharedPreferencesTool.getStringData("USERID","",this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data",object.toString());
        // When mNeedDialog is true a progress dialog shows; handleMessage dismisses it on both
        // outcomes.
        repairModel.doOkRequest(RepairModel.GET_REPAIR_LIST_ACTION,mNeedDialog,mTouch,builder);
    }

    @Override
    public void onRepaireValuateClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity",(Serializable) myRepairAdapter.getData().get(position));
        // Evaluate and view-evaluation both open RepaireValuateActivity with the same row entity;
        // only the listener callback differs.
        startActivity(RepaireValuateActivity.class,bundle);
    }

    @Override
    public void onRepaireValuateDetailClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity",(Serializable) myRepairAdapter.getData().get(position));
        startActivity(RepaireValuateActivity.class,bundle);
    }

    @Override
    public void onRepairePaymentClick(int position) {
    }

    @Override
    public void onDeleteClick(int position) {
        // The id is read now, because the row's position may change before the user confirms.
        repairId = myRepairAdapter.getData().get(position).getRepairId();
        consumPromptDialog.setText(getString(R.string.dialog_make_sure_delete), getString(R.string.dialog_prompt), getString(R.string.dialog_cancel), getString(R.string.dialog_ensure));
        consumPromptDialog.show();
    }

    public void deleteRepair(){
        FormBody.Builder builder = new FormBody.Builder();
        // With no stored id the request is still sent, just without the "repairId" field.
        if(!TextUtils.isEmpty(repairId))
            builder.add("repairId",repairId);
        repairModel.doOkRequest(RepairModel.GET_DELETE_REPAIR_ACTION,true,true,builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case RepairModel.GET_REPAIR_LIST_ACTION:
                repairModel.dismissProgressDialog();
                if(msg.arg1 == 1){
                    // Unlike the contract list, repairs are shown unfiltered, in server order.
                    List<RepairEntity> list = (List<RepairEntity>) msg.obj;
                    myRepairAdapter.updateData(list,0);
                    recyclerView.onFinishLoading(true,false);
                    recyclerView.setOnRefreshComplete();
                }else{
                    // The refresh spinner is stopped on failure as well, so a failed pull does not
                    // leave the indicator running.
                    recyclerView.setOnRefreshComplete();
                    initToastShow("获取数据失败！");
                }
                break;
            case RepairModel.GET_DELETE_REPAIR_ACTION:
                repairModel.dismissProgressDialog();
                if(msg.arg1 == 1){
                    // After a delete succeeds, the list is fetched again with no dialog, so the
                    // removed row disappears without a second spinner.
                    getRepairList(false,false);
                }else{
                    initToastShow("删除失败！");
                }
                break;
        }
        return false;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread where onResume reads
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EvaluateEvent event){
        type = event.getType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With type still 0, resuming does nothing, because the first load already ran from
        // initAdapter.
        if(type == 1){
            getRepairList(true,true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without a dialog. setOnRefreshComplete in handleMessage stops
        // the spinner after the load, successful or not.
        getRepairList(false,false);
    }
}
