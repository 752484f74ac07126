/*
 * Shows the state of a tenant's renewal request for one room and lets the tenant cancel it or go
 * on to sign the new contract. The room record arrives as the serialized "entity" argument.
 * initViews builds the RenewTwoModel with this fragment as its callback and at once asks the
 * server for the renewal state. Replies come back through handleMessage, keyed by the model's
 * action constants. The renewal record stored in entity by the state reply is shared with onClick
 * and updateContinueStatus, so cancelling or signing needs that reply to have arrived first.
 */
package com.lorvilio.ningapartment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.activity.UserContractActivity;
import com.lorvilio.ningapartment.entity.RenewTwoEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.RenewTwoModel;
import com.lorvilio.ningapartment.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewTwoFragment extends NingBaseFragment implements View.OnClickListener, Handler.Callback{

    private View view;
    private SignInEntity signInEntity;
    private RenewTwoModel renewTwoModel;
    /**
     * Renewal record from the last successful state reply; it stays null until then, and its ids
     * feed the cancel request and the contract screen.
     */
    RenewTwoEntity entity;
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_renew_two;
    }

    @Override
    protected void initViews() {
        // The caller must put a SignInEntity under the key "entity" in the arguments; every other
        // method reads it.
        signInEntity = (SignInEntity) getArguments().getSerializable("entity");
        renewTwoModel = new RenewTwoModel( this,getActivity());
        // Sending the state query here means handleMessage's GET_CONTINUE_STATE_ACTION branch
        // fills entity and the status views once the reply arrives.
        getContinueState();
    }

    @Override
    protected void initDatas() {
        // The room code joins room type, house and room name with hyphens, e.g. "A-3-301".
        setTVText(R.id.fragment_renew_two_room_code,signInEntity.getRoomTypeName()+"-"+signInEntity.getHouseName()+"-"+signInEntity.getRoomName());
        // Rent is shown only when the server sent a real value; an empty text or the literal text
        // "null" leaves the view as laid out.
        if(!TextUtils.isEmpty(signInEntity.getRentPrice())&&!"null".equals(signInEntity.getRentPrice()))
            setTVText(R.id.fragment_renew_two_month_money,"¥"+ CommonUtil.getDoublePrice(signInEntity.getRentPrice()));
        setTVText(R.id.fragment_renew_two_expiration_date,signInEntity.getPayExpireTime());

        String start= signInEntity.getPayExpireTime();

        // The payment status compares the pay expiry with the current time: an expiry already
        // passed, even by one minute, gives the arrears label (欠费), otherwise the normal label
        // (正常).
        long startS=System.currentTimeMillis();
        // The pattern must match the server's payExpireTime text; a value that doesn't parse is
        // only logged and leaves the status label unset.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = timeFormat.parse(start);

            long startS2 = date.getTime();

            if((startS2-startS)<0){
                 setTVText(R.id.fragment_renew_two_pay_status,"欠费");
            }else{
                setTVText(R.id.fragment_renew_two_pay_status,"正常");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_renew_two_cancel,this);
        setOnClickListener(R.id.fragment_renew_two_bnt,this);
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


    /**
     * 租客取消续租
     */

    public void updateContinueStatus(){
        // The server takes a single form field, "data", holding a JSON object; processStatus "3"
        // is the value handleMessage shows as cancelled.
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object=new JSONObject();
        try {
            object.put("continueRentId", entity.getContinueRentId());
            object.put("renterRoomId", signInEntity.getRenterRoomId());
            object.put("processStatus", "3");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        // The reply returns to handleMessage under GET_UPDATE_CONTINUE_STATUS_ACTION, where the
        // model's progress dialog is dismissed.
        renewTwoModel.doOkRequest(RenewTwoModel.GET_UPDATE_CONTINUE_STATUS_ACTION,true,true,builder);
    }

    /**
     * 查询是否续租
     */

    public void getContinueState(){
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object=new JSONObject();
        try {
            // Only the tenant's room binding is needed to look up its renewal.
            object.put("renterRoomId", signInEntity.getRenterRoomId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        renewTwoModel.doOkRequest(RenewTwoModel.GET_CONTINUE_STATE_ACTION,true,true,builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_renew_two_cancel:
                 updateContinueStatus();
                break;
            case R.id.fragment_renew_two_bnt:
                Bundle bundle=new Bundle();
                // UserContractActivity receives the new contract id under "orderId", together with
                // the cloud contract code.
                bundle.putString("orderId",entity.getNewContractId());
                bundle.putString("cloudContractCode",entity.getCloudContractCode());
                startActivity(UserContractActivity.class,bundle,getActivity());
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are routed by msg.what, the action constant given to doOkRequest; arg1 of 1
        // marks success and obj carries the parsed result.
        switch (msg.what){
            case RenewTwoModel.GET_UPDATE_CONTINUE_STATUS_ACTION:
                renewTwoModel.dismissProgressDialog();
                if(msg.arg1==1){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes
                    // the screens above it, so this screen is not left on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    initToastShow("提交失败！");
                }
                break;
            case RenewTwoModel.GET_CONTINUE_STATE_ACTION:
                renewTwoModel.dismissProgressDialog();
                if(msg.arg1==1){
                    entity=(RenewTwoEntity)msg.obj;
                   // A processStatus of "0" shows the request as pending, with cancel available.
                   // Otherwise the label is chosen from the renewal's processStatus, and a value
                   // not listed leaves the label and buttons unchanged.
                   if(entity.getProcessStatus().equals("0")){
                       setTVText(R.id.fragment_renew_two_status,"待审核");
                       setVisible(R.id.fragment_renew_two_cancel,true);
                   }else if(entity.getProcessStatus().equals("1")){
                       setTVText(R.id.fragment_renew_two_status,"续住成功");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                   }else if(entity.getProcessStatus().equals("2")){
                       setTVText(R.id.fragment_renew_two_status,"续住未通过");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                   } else if(entity.getProcessStatus().equals("3")){
                       setTVText(R.id.fragment_renew_two_status,"已取消");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                   }else if(entity.getProcessStatus().equals("4")){
                       setTVText(R.id.fragment_renew_two_status,"审核不通过");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                   }else if(entity.getProcessStatus().equals("5")){
                       setTVText(R.id.fragment_renew_two_status,"审核通过");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                       // The sign button is shown only in the approved state; the signed state
                       // hides it again.
                       setVisible(R.id.fragment_renew_two_bnt,true);
                   }
                   else if(entity.getProcessStatus().equals("6")){
                       setTVText(R.id.fragment_renew_two_status,"已签约");
                       setVisible(R.id.fragment_renew_two_cancel,false);
                       setVisible(R.id.fragment_renew_two_bnt,false);
                   }
                    // The lease period comes from the room record, not from the renewal reply.
                    setTVText(R.id.fragment_renew_two_date,signInEntity.getStartTime()+"至"+signInEntity.getExpireTime());
                    // Only the first ten characters, the date part, of the renewal's last date are
                    // kept, with noon appended; the value must hold at least ten characters.
                    setTVText(R.id.fragment_renew_two_continue_months,entity.getLastContinueDate().substring(0,10)+" 12:00");
                }
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage as well.
        return false;
    }
}
