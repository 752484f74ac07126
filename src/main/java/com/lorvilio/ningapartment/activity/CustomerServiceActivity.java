/*
 * Lists the building's service phone numbers fetched from the server and lets the user call one.
 * initViews creates the model with this activity as its Handler.Callback and wires both dialog
 * buttons. initAdapter installs an empty adapter and fires the phone request, whose reply arrives
 * in handleMessage and replaces the list. Tapping a row stores its number in phone and asks for
 * CALL_PHONE; permissionSuccess then shows a confirm dialog, and its ensure button places the call
 * with that stored number.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.CustomerServiceAdapter;
import com.lorvilio.ningapartment.entity.CustomerServiceEntity;
import com.lorvilio.ningapartment.listener.OnItemClick;
import com.lorvilio.ningapartment.model.CustomerServiceModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

public class CustomerServiceActivity extends NingApartmentBaseActivity implements
        View.OnClickListener, Handler.Callback, OnItemClick {

    private PullToRefreshRecyclerView recyclerView;
    private CustomerServiceAdapter customerServiceAdapter;
    private CustomerServiceModel customerServiceModel;
    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    /**
     * Number from the last row tap; permissionSuccess and the ensure button both read it, so it is
     * set before permission is requested.
     */
    private String phone;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initViews() {
        customerServiceModel = new CustomerServiceModel(this, this);

        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.customer_service1));

        consumPromptDialog = new ConsumPromptDialog(this);
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
    }

    @Override
    protected void initAdapter() {
        recyclerView = findView(R.id.activity_customer_service_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the view can bind before the server reply arrives;
        // handleMessage fills it later.
        customerServiceAdapter = new CustomerServiceAdapter(this, R.layout.adapter_customer_service, Collections.<CustomerServiceEntity>emptyList());
        customerServiceAdapter.setOnItemClick(this);
        recyclerView.setAdapter(customerServiceAdapter);
        // Needs customerServiceModel, which initViews creates.
        getBuildingPhones();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                // ACTION_CALL dials directly instead of opening the dialer, which is why
                // CALL_PHONE is requested in onItemClick first.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phone));
                startActivity(phoneIntent);
                break;
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                break;
        }
    }

    public void getBuildingPhones() {
        FormBody.Builder builder = new FormBody.Builder();
        // No form fields are added; the action code alone identifies the request and comes back as
        // msg.what.
        customerServiceModel.doOkRequest(CustomerServiceModel.GET_BUILDING_PHONE_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CustomerServiceModel.GET_BUILDING_PHONE_ACTION:
                customerServiceModel.dismissProgressDialog();
                // arg1 == 1 marks success, with the entity list in msg.obj; any other value only
                // shows a toast and leaves the current list unchanged.
                if (msg.arg1 == 1) {
                    List<CustomerServiceEntity> items = (List<CustomerServiceEntity>) msg.obj;
                    customerServiceAdapter.updateData(items, 0);
                } else {
                    initToastShow("获取数据失败！");
                }
                break;
        }
        // Returning false means the Handler's own handleMessage still runs after this callback.
        return false;
    }

    @Override
    public void onItemClick(int position) {
        phone = customerServiceAdapter.getData().get(position).getSevicePhone();
        requestPermission(new String[]{"android.permission.CALL_PHONE"}, 15);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // The literal text "null" is screened out as well, so a row whose phone came through as
        // that string opens no dialog.
        if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            consumPromptDialog.setText(phone, getString(R.string.dialog_call_tips), getString(R.string.dialog_cancel), getString(R.string.dialog_call));
            consumPromptDialog.show();
        }
    }
}
