/*
 * Shows one move-out (rent refund) request together with its lease, and lets the tenant cancel the
 * request while it is still pending. initViews reads a RentEntity and a SignInEntity from the
 * fragment arguments and builds the RentModel and the confirmation dialog. initDatas fills the
 * labels from those two objects, and initEvents wires the cancel button. A cancel tap posts the
 * stored refundRentId through RentModel, whose reply comes back to handleMessage, which shows the
 * dialog on success; tapping the dialog returns to MainActivity.
 */
package com.lorvilio.ningapartment.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.entity.RentEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.RentModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.view.ReturnHomePageDialog;

import okhttp3.FormBody;

/**
 * PackageName  :  com.lorvilio.ningapartment.fragment
 * Description  :  租房退房
 */

public class RentTwoFragment extends NingBaseFragment implements View.OnClickListener, Handler.Callback{

    private RentModel rentModel;
    private SignInEntity signInEntity;
    private RentEntity rentEntity;
    private ReturnHomePageDialog returnHomePageDialog;
    private RelativeLayout dialog_return_home_page_relative;
    /**
     * Set only when the request is pending (status "0"); otherwise it stays null, so the cancel
     * handler sends nothing.
     */
    private String refundRentId;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_rent_two;
    }

    @Override
    protected void initViews() {
        // Both argument keys must be present, because initDatas dereferences rentEntity and
        // signInEntity without a null check.
        rentEntity = (RentEntity)getArguments().getSerializable("entity");
        signInEntity = (SignInEntity)getArguments().getSerializable("signInEntity");
        // The fragment is passed as the Handler.Callback, so request results arrive in
        // handleMessage.
        rentModel = new RentModel(this,getActivity());
        returnHomePageDialog = new ReturnHomePageDialog(getActivity());
        returnHomePageDialog.setText("您的退租取消已提交");
        dialog_return_home_page_relative = returnHomePageDialog.getDialog_return_home_page_relative();
        dialog_return_home_page_relative.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Status codes map to labels: "0" is pending review and is the only case that shows the
        // cancel button; "1" is approved, "2" rejected, "3" refunded and "4" cancelled. Any other
        // code leaves the status label as laid out.
        if(rentEntity.getProcessStatus().equals("0")){
            refundRentId = rentEntity.getRefundRentId();
            setTVText(R.id.fragment_rent_two_status,"待审核");
            setVisible(R.id.fragment_rent_two_cancel,true);
        }else if(rentEntity.getProcessStatus().equals("1")){
            setTVText(R.id.fragment_rent_two_status,"审核成功");
        }else if(rentEntity.getProcessStatus().equals("2")){
            setTVText(R.id.fragment_rent_two_status,"审核未通过");
        }else if(rentEntity.getProcessStatus().equals("3")){
            setTVText(R.id.fragment_rent_two_status,"退款成功");
        }else if(rentEntity.getProcessStatus().equals("4")){
            setTVText(R.id.fragment_rent_two_status,"已取消");
        }
        setTVText(R.id.fragment_rent_two_room_code,signInEntity.getRoomTypeName()+"-"+signInEntity.getHouseName()+"-"+signInEntity.getRoomName());
        setTVText(R.id.fragment_rent_two_lease_time,signInEntity.getStartTime()+"至"+signInEntity.getExpireTime());
        setTVText(R.id.fragment_rent_two_rent,CommonUtil.getDoublePrice(signInEntity.getStarandRent()));
        setTVText(R.id.fragment_rent_two_expiration_date,signInEntity.getPayExpireTime());
        // A positive result from CommonUtil.getSubTime, comparing the pay-expiry time against now,
        // marks the lease as in arrears.
        if(Integer.parseInt(CommonUtil.getSubTime(signInEntity.getPayExpireTime(),CommonUtil.getDateTime()))>0){
            setTVText(R.id.fragment_rent_two_expiration_status,"欠费");
        }
        // Payment status "1" forces arrears. Otherwise the label becomes normal only when that
        // same time difference is zero or less, so it never overrides the positive case set above.
        if(rentEntity.getPaymentStatus().equals("1")){
            setTVText(R.id.fragment_rent_two_expiration_status,"欠费");
        }else if(Integer.parseInt(CommonUtil.getSubTime(signInEntity.getPayExpireTime(),CommonUtil.getDateTime()))<=0){
            setTVText(R.id.fragment_rent_two_expiration_status,"正常");
        }
        // The water and electricity checks can only set arrears, never clear it. Integer division
        // truncates toward zero: a fee of -150 gives -1 and marks arrears, while -50 gives 0 and
        // leaves the label as it was.
        if(!TextUtils.isEmpty(signInEntity.getWaterFee()) && !"null".equals(signInEntity.getWaterFee()) && (Integer.parseInt(signInEntity.getWaterFee()))/100<0){
            setTVText(R.id.fragment_rent_two_expiration_status,"欠费");
        }
        if(!TextUtils.isEmpty(signInEntity.getElectricity()) && !"null".equals(signInEntity.getElectricity()) && (Integer.parseInt(signInEntity.getElectricity()))/100<0){
            setTVText(R.id.fragment_rent_two_expiration_status,"欠费");
        }
        // An empty or literal "null" deposit is shown as "0" instead of being passed to
        // getDoublePrice.
        if(!TextUtils.isEmpty(signInEntity.getDeposit()) && !"null".equals(signInEntity.getDeposit())){
            setTVText(R.id.fragment_rent_two_deposit,CommonUtil.getDoublePrice(signInEntity.getDeposit()));
        }else {
            setTVText(R.id.fragment_rent_two_deposit,"0");
        }
        setTVText(R.id.fragment_rent_two_time,rentEntity.getCheckOutTime());
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_rent_two_cancel, this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initFragments() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_return_home_page_relative:
                returnHomePageDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task, so the user lands back on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.fragment_rent_two_cancel:
                // Ignores the tap when no pending request id was stored.
                if(!TextUtils.isEmpty(refundRentId) && !"null".equals(refundRentId)){
                    cancelRefund(refundRentId);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RentModel.GET_CANCEL_REFUNDRENT_INFO:
                // The progress dialog is closed before branching, so it disappears on both success
                // and failure.
                rentModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    returnHomePageDialog.show();
                } else {
                    initToastShow("提交失败！");
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * The result arrives in handleMessage with arg1 == 1 on success; any other value shows the
     * failure toast.
     */
    public void cancelRefund(String refundRentId){
        // Posts a single form field, refundRentId, under the GET_CANCEL_REFUNDRENT_INFO action.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("refundRentId",refundRentId);
        rentModel.doOkRequest(RentModel.GET_CANCEL_REFUNDRENT_INFO, true, true, builder);
    }
}
