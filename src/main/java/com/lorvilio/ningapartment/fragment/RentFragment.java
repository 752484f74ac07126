/*
 * Shows a room's lease, standard rent and property fee, and lets the tenant pay the next rent
 * bill. The room record comes in the "entity" argument, and initDatas works out the totals for
 * limitPayDays months. The pay button posts the bill through PaymentCycleModel, but only while the
 * pay expiry is before the contract expiry. handleMessage gets the server reply, and a successful
 * one opens PyamentActivity with the total and the returned order id. A message with what 0
 * carries a chosen CommonEntity and, for dialog type 0, replaces the shown months and the stored
 * property and rent figures.
 */
package com.lorvilio.ningapartment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.PyamentActivity;
import com.lorvilio.ningapartment.entity.CommonEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.PaymentCycleModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.PaymentCycleDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RentFragment extends NingBaseFragment implements Handler.Callback,View.OnClickListener{

    private SignInEntity signInEntity;
    private PaymentCycleModel paymentCycleModel;
    /**
     * Property and rent totals as text, first computed for limitPayDays months in initDatas and
     * replaced when a choice arrives as message 0.
     */
    private String property;
    private String rentBill;
    private boolean flag=false;
    /**
     * Sum of rent and property for the paid months, formatted by getDoublePrice; it is both shown
     * and passed to the payment screen.
     */
    private String totalFee;
    private PaymentCycleDialog paymentCycleDialog;
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_rent;
    }

    @Override
    protected void initViews() {
        signInEntity = (SignInEntity) getArguments().getSerializable("entity");
        paymentCycleModel=new PaymentCycleModel(this,getActivity());
        // The dialog and this fragment share one PaymentCycleModel, which was built with this
        // fragment as its callback.
        paymentCycleDialog=new PaymentCycleDialog(getActivity(),paymentCycleModel);
    }

    @Override
    protected void initDatas() {
        setTVText(R.id.fragment_rent_room_code,signInEntity.getRoomTypeName()+"-"+signInEntity.getHouseName()+"-"+signInEntity.getRoomName());
        setTVText(R.id.fragment_rent_date,signInEntity.getStartTime()+"至"+signInEntity.getExpireTime());
        setTVText(R.id.fragment_rent_month_money,CommonUtil.getDoublePrice(signInEntity.getStarandRent()));
        setTVText(R.id.fragment_rent_property_fee,CommonUtil.getDoublePrice(signInEntity.getStarandProperty()));
        setTVText(R.id.fragment_rent_payment_time,signInEntity.getPayExpireTime());
        String start= signInEntity.getPayExpireTime();
        long startS=System.currentTimeMillis();
        // A payExpireTime that doesn't match this pattern is only logged, leaving the payment
        // status label unset.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = timeFormat.parse(start);
            long startS2 = date.getTime();
            if((startS2-startS)<0){
                setTVText(R.id.fragment_rent_payment_status,"欠费");
            }else{
                setTVText(R.id.fragment_rent_payment_status,"正常");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTVText(R.id.fragment_rent_payment_months,signInEntity.getLimitPayDays()+"个月");
        // Total = rent × months + property × months, each fee parsed by getDoublePrice1; if those
        // give 1500 and 100 for 3 months, that is 4500 + 300 = 4800 before formatting.
        // limitPayDays must be an integer string, or parseInt throws.
        totalFee=CommonUtil.getDoublePrice((CommonUtil.getDoublePrice1(signInEntity.getStarandRent()) *Integer.parseInt(signInEntity.getLimitPayDays()))+(CommonUtil.getDoublePrice1(signInEntity.getStarandProperty()) *Integer.parseInt(signInEntity.getLimitPayDays()))+"");

        // Kept as raw double text, e.g. "300.0", without the display formatting used for totalFee.
        property=(CommonUtil.getDoublePrice1(signInEntity.getStarandProperty()) * Integer.parseInt(signInEntity.getLimitPayDays()))+"";


        rentBill=(CommonUtil.getDoublePrice1(signInEntity.getStarandRent()) * Integer.parseInt(signInEntity.getLimitPayDays()))+"";


        setTVText(R.id.fragment_rent_payment_fee,totalFee);

    }

    @Override
    protected void initEvents() {
        // Both ids are registered, but onClick acts only on the payment button.
        setOnClickListener(R.id.activity_contracted_listings_check_in,this);
        setOnClickListener(R.id.fragment_rent_immediate_payment,this);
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

    @Override
    public boolean handleMessage(Message msg) {
        // A message with what 0 carries a choice in its bundle; the action constant carries the
        // payment reply.
        switch (msg.what){
            case 0:
                CommonEntity commonEntity=(CommonEntity) msg.getData().getSerializable("entity");
                // Only type 0 is handled; any other type leaves the figures as they were.
                switch (paymentCycleDialog.getType()){
                    case 0:
                        setTVText(R.id.fragment_rent_payment_months,commonEntity.getName());
                           // The result is cut to a whole number. For example, a property fee of
                           // 2000 with a type of 3 gives 2000 × 3 / 100 = 60.
                           property= String.valueOf((int) (CommonUtil.getDoublePrice1(signInEntity.getStarandProperty()) * commonEntity.getType() /100));
                           // rentBill becomes the single monthly rent as given, not multiplied by
                           // any months.
                           rentBill=String.valueOf(signInEntity.getStarandRent());

                        setTVText(R.id.fragment_rent_payment_fee,String.valueOf(totalFee));
                            break;
                }
                break;
            case PaymentCycleModel.GET_PAY_BILL_BY_TYPE_ACTION:
                paymentCycleModel.dismissProgressDialog();
                if(msg.arg1==1){
                    Bundle bundle=new Bundle();
                    bundle.putString("total", String.valueOf(totalFee));
                    bundle.putString("businessType", "2");
                    // The reply object is the new order id, which the payment screen receives
                    // along with business type 2 and the total.
                    bundle.putString("orderId",msg.obj.toString());
                    startActivity(PyamentActivity.class,bundle,getActivity());

                }else{
                    initToastShow("提交失败！");
                }

                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_rent_immediate_payment:
                // An empty totalFee makes the tap do nothing.
                if(!TextUtils.isEmpty(totalFee)){
                    //缴费截止时间早于合同到期时间时才可继续缴费
                    if(Integer.parseInt(CommonUtil.getSubTime(signInEntity.getPayExpireTime(),signInEntity.getExpireTime()))>0){

                        payBillByType();
                    }else{
                        initToastShow("您已经缴费结束！不需要在缴费");
                    }

                }

                break;
        }
    }
    public void payBillByType(){
        // All bill fields travel as one JSON string in the form field "data"; the phone, name and
        // user id come from SharedPreferences, with empty strings when they are unset.
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object=new JSONObject();
        try {
            // The fees are parsed as decimals, as for display; a whole amount is still sent without
            // a fraction.
            object.put("property", CommonUtil.getDoublePrice1(signInEntity.getStarandProperty())* Integer.parseInt(signInEntity.getLimitPayDays()));
            object.put("payType", "1");
            object.put("contractId", signInEntity.getContractId());
            // The rent is recomputed here from limitPayDays rather than taken from the rentBill
            // field.
            object.put("rentBill", CommonUtil.getDoublePrice1(signInEntity.getStarandRent())* Integer.parseInt(signInEntity.getLimitPayDays()));
            object.put("mobileNo", SharedPreferencesTool.getStringData("PHONE","",getActivity()));
            object.put("renterName", SharedPreferencesTool.getStringData("USERNAME","",getActivity()));
            object.put("buildName", signInEntity.getBuildingName());
            object.put("roomId", signInEntity.getRoomId());
            object.put("roomNumber", signInEntity.getRoomName());
            object.put("renterRoomId", signInEntity.getRenterRoomId());

            object.put("renterId", SharedPreferencesTool.getStringData("USERID", "", getActivity()));
            object.put("payExpireTime", signInEntity.getPayExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        // The reply arrives in handleMessage under GET_PAY_BILL_BY_TYPE_ACTION.
        paymentCycleModel.doOkRequest(PaymentCycleModel.GET_PAY_BILL_BY_TYPE_ACTION,true,true,builder);
    }
}
