/*
 * Cleaning-reservation screen for a checked-in room, built from the SignInEntity passed in the
 * "entity" extra. initViews shows the room type and per-visit price, prefills the saved phone and
 * sets up a date-time picker whose listener stores the chosen slot in reservationTime. The submit
 * click checks phone, slot and check-in start time, then makeCleanInfo posts the booking as JSON
 * through CleanModel. The result comes back in handleMessage, which opens the payment screen with
 * the returned order id and the same price field read in initViews.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.CleanModel;
import com.lorvilio.ningapartment.picktimeview.TimePickerView;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CleaningActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {
    private SignInEntity signInEntity;
    private TimePickerView pvTime;
    private String reservationTime;
    private String phone;
    private CleanModel cleanModel;
    private String price;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_cleaning;
    }

    @Override
    protected void initViews() {
        // The caller must supply the "entity" extra; without any extras getExtras() returns null
        // and this line throws.
        signInEntity = (SignInEntity) this.getIntent().getExtras().getSerializable("entity");
        cleanModel = new CleanModel(this, this);
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.cleaning));
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getResources().getString(R.string.my_reservation));
        phone = SharedPreferencesTool.getStringData("PHONE", "", this);
        setETText(R.id.activity_cleaning_edittext, phone);
        setTVText(R.id.adapter_cleaning_house_type, signInEntity.getRoomTypeName());
        price = signInEntity.getCleanPrice();
        // The price can arrive empty or as the literal text "null", so both show as 0 per visit;
        // the raw value stays in price and is sent unchanged in the request.
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            setTVText(R.id.adapter_cleaning_every_time, "0" + "元/次");
        } else {
            setTVText(R.id.adapter_cleaning_every_time, CommonUtil.getDoublePrice(price) + "元/次");
        }
        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A pick is accepted only when the comparison of now with the chosen time is
                // non-negative; a rejected pick leaves any earlier reservationTime in place.
                if (0 <= CommonUtil.getSubTime2(CommonUtil.getDateTime2(), getTime(date))) {
                    reservationTime = getTime(date);
                    // Dropping the last three characters removes ":ss", so "yyyy-MM-dd HH:mm:ss"
                    // is shown as "yyyy-MM-dd HH:mm" while the full string is kept for the
                    // request.
                    setTVText(R.id.activity_cleaning_time, getTime(date).substring(0,getTime(date).length()-3));
                } else {
                    initToastShow("请选择大于当前时间！");
                }
            }
        });
    }

    /**
     * Uses the device's default locale and time zone; the fixed 19-character result is what the
     * substring in the picker listener depends on.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_right_bnt, this);
        setOnClickListener(R.id.activity_cleaning_time_relative, this);
        setOnClickListener(R.id.activity_cleaning_bnt, this);
    }

    @Override
    protected void initAdapter() {

    }

    /**
     * Only called after onClick has checked the phone and made sure reservationTime is not empty.
     * A JSONException is only logged, so a partly filled object would still be sent as the single
     * form field "data".
     */
    public void makeCleanInfo() {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("renterId", SharedPreferencesTool.getStringData("USERID", "", this));
            object.put("buildingId", signInEntity.getBuildingId());
            object.put("roomId", signInEntity.getRoomId());
            object.put("roomno", signInEntity.getRoomName());
            object.put("renterRoomId", signInEntity.getRenterRoomId());
            object.put("roomTypeId", signInEntity.getRoomTypeId());
            // The phone is read from the edit text at submit time, so an edited number overrides
            // the saved one.
            object.put("phone", getTextStr(R.id.activity_cleaning_edittext,2));
            object.put("renterName", SharedPreferencesTool.getStringData("USERNAME", "", this));
            object.put("bookingTime", reservationTime);
            object.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        cleanModel.doOkRequest(CleanModel.GET_MAKE_CLEAN_INFO_ACTION, true, true, builder);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.activity_title_leftimg:
                CommonUtil.keepSoftKeyboardHide(CleaningActivity.this, v.getWindowToken());
                closeActivity();
                break;
            //我的预约
            case R.id.activity_right_bnt:
                CommonUtil.keepSoftKeyboardHide(CleaningActivity.this, v.getWindowToken());
                Bundle bundle = new Bundle();
                // The same entity is passed on so the reservation list can use the same room.
                bundle.putSerializable("entity", signInEntity);
                startActivity(MyCleanListActivity.class, bundle);
                break;
            //预约时间
            case R.id.activity_cleaning_time_relative:
                CommonUtil.keepSoftKeyboardHide(CleaningActivity.this, v.getWindowToken());
                pvTime.show();
                break;
            //提交
            case R.id.activity_cleaning_bnt:
                CommonUtil.keepSoftKeyboardHide(CleaningActivity.this, v.getWindowToken());
                if (CommonUtil.checkMobile(getTextStr(R.id.activity_cleaning_edittext,2))) {
                    if (!TextUtils.isEmpty(reservationTime)) {
                        // When the start time is empty or "null", nothing is sent and no message
                        // is shown.
                        if (!TextUtils.isEmpty(signInEntity.getStartTime()) && !"null".equals(signInEntity.getStartTime())) {
                            // The difference is parsed as an integer, so a non-numeric result
                            // throws NumberFormatException; only a result of zero or more sends
                            // the request.
                            if (Integer.parseInt(CommonUtil.getSubTime(signInEntity.getStartTime(), CommonUtil.getDateTime())) >= 0) {
                                makeCleanInfo();
                            } else {
                                initToastShow("还没有到入住时间");
                            }
                        }
                    } else {
                        initToastShow("请选择预约时间");
                    }
                } else {
                    Toast.makeText(this, "输入的电话号码格式不对！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CleanModel.GET_MAKE_CLEAN_INFO_ACTION:
                // The progress dialog is dismissed before the outcome is checked, so it closes on
                // both success and failure.
                cleanModel.dismissProgressDialog();
                // arg1 of 1 marks success, and the string form of msg.obj is used as the order id.
                if (msg.arg1 == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("total", CommonUtil.getDoublePrice(price));
                    // Business type "4" tells the payment screen this order is for cleaning.
                    bundle.putString("businessType", "4");
                    bundle.putString("orderId", msg.obj.toString());
                    startActivity(PyamentActivity.class, bundle);
                } else {
                    initToastShow("提交失败！");
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
