/*
 * Runs the SMS verification-code login for a phone number passed in the launching intent's extras.
 * On start it masks the number for display, asks for the phone-state permission, starts a
 * 60-second resend countdown and requests a code, all routed through one LoginModel. That model's
 * request results and the countdown timer's ticks both come back into handleMessage, keyed by
 * msg.what. The permission callback fills in device info and a push registration token, which are
 * added to the login request only when present. A successful login posts a LoginEvent, stores the
 * user fields in shared preferences and opens MainActivity.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.LoginEntity;
import com.lorvilio.ningapartment.entity.PhoneInfoEntity;
import com.lorvilio.ningapartment.event.LoginEvent;
import com.lorvilio.ningapartment.model.LoginModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends NingApartmentBaseActivity implements View.OnClickListener ,
        Handler.Callback{

    private Bundle bundle;
    private LoginModel loginModel;
    /**
     * Full, unmasked number from the "telPhone" extra; it is used for both the SMS request and the
     * login request.
     */
    private String phone; //电话号码
    private String FLAG;
    private Timer timer;
    /**
     * Countdown ticks handled so far. It runs from 0 to 60 and is reset to 0 when the countdown
     * ends.
     */
    private int num=0;
    private String smsCode;
    /**
     * Push registration id. It stays null until permissionSuccess or the register callback sets
     * it, and initVerifyCodeLogin leaves it out while it is empty.
     */
    private String deviceToken;

    /**
     * Device info read only after the phone-state permission is granted; null until then.
     */
    private PhoneInfoEntity entity;
    private PushAgent mPushAgent;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so work
     * posted through it runs on that thread.
     */
    public Handler handler = new Handler();

    @Override
    protected int initLayoutId() {
        return R.layout.activity2_login;
    }

    @Override
    protected void initViews() {
        bundle = getIntent().getExtras();
        phone = bundle.getString("telPhone");
        // Only 11-character numbers are masked; any other length leaves the phone text view
        // unchanged. For "13812345678", characters 0-2 and 7-10 are kept, giving "138****5678".
        if (bundle.getString("telPhone").length() ==11){
            String mobile = bundle.getString("telPhone").subSequence(0, 3)
                    + "****"+bundle.getString("telPhone").substring(7,11);
            setTVText(R.id.activity2_login_phone,mobile);
        }
        FLAG = getIntent().getExtras().getString("flag");

        // The result arrives in permissionSuccess or permissionFail with request code 10.
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE},10);

        // The activity is passed in twice, as context and as the callback that receives the
        // model's messages in handleMessage.
        loginModel = new LoginModel(this, this);
        //获取短信验证码
        startSMS();
        initGetSmsCodeData(phone);

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_login2_back, this);
        setOnClickListener(R.id.activity2_login_user_bnt, this);
        setOnClickListener(R.id.activity2_login_bnt, this);
    }

    @Override
    protected void initAdapter() {

    }



    //启动短信验证
    public void startSMS() {
        // Any running timer is cancelled first, so repeated calls never leave two countdowns
        // ticking.
        if(timer != null){
            timer.cancel();
        }
        setClickable(R.id.activity2_login_user_bnt, false);
        timer = new Timer();
        // The first tick fires immediately and then one fires every 1000 ms. Each tick only posts
        // a message; the UI changes happen in handleMessage.
        timer.schedule(new MySMSButtonTask(), 0, 1000);
    }
    private class MySMSButtonTask extends TimerTask {

        @Override
        public void run() {
            //需要做的事:发送消息
            Message msg = loginModel.getMessage();
            msg.what = LoginModel.ACTION_GET_MESSAGE_SIXTY_ACTION;
            loginModel.sendMessage(msg);
        }

    }

    //停止短信验证
    public void stopSMS() {
        if(timer != null){
            timer.cancel();
        }
        // Re-enables the resend button. The label is restored separately in handleMessage.
        setClickable(R.id.activity2_login_user_bnt, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case LoginModel.ACTION_GET_SMS_CODE_ACTION: //获取短信验证码
                loginModel.dismissProgressDialog();
                // arg1 == 1 marks success for both requests handled here. On login failure,
                // msg.obj carries the text shown in the toast.
                if (msg.arg1 == 1) {
                    initToastShow("短信已发送");
                } else {
                    initToastShow("短信发送失败");
                }
                break;
            case LoginModel.ACTION_GET_CODE_LOGIN_ACTION: //验证码登录
                loginModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    //发送event登录成功
                    LoginEvent event = new LoginEvent();
                    event.setType(1);
                    EventBus.getDefault().post(event);
                    //保存登录信息
                    LoginEntity loginEntity = (LoginEntity) msg.obj;
                    // These five keys are the stored login state. On success, msg.obj is cast
                    // directly to LoginEntity.
                    SharedPreferencesTool.saveStringData("PHONE", loginEntity.getPhone(), this);
                    SharedPreferencesTool.saveStringData("USERID", loginEntity.getRenterId(), this);
                    SharedPreferencesTool.saveStringData("USERNAME", loginEntity.getName(), this);
                    SharedPreferencesTool.saveStringData("STATE", loginEntity.getState(), this);
                    SharedPreferencesTool.saveStringData("CARDNUM", loginEntity.getCardNo(), this);

                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
                    // instance in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    initToastShow(msg.obj.toString());
                }
                break;
            case LoginModel.ACTION_GET_MESSAGE_SIXTY_ACTION: //验证码倒计时
                // Ticks with num 0..59 show 60-num (60 down to 1) in place of the first "X" in the
                // tip text. The tick that finds num == 60, about 60 s after the start, stops the
                // timer, restores the button label and resets num.
                if(num == 60){
                    stopSMS();
                    setTVText(R.id.activity2_login_user_bnt, getString(R.string.get_verification_code));
                    num=0;
                    break;
                }
                String str = this.getString(R.string.getsms_tips);
                str = str.replaceFirst("X", ""+(60-num));
                setTVText(R.id.activity2_login_user_bnt, str);
                num++;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Takes the code returned by validateInfo: 0 shows the empty-code toast and 1 sends the login
     * request. Any other value does nothing.
     */
    public void validateResult(int result) {
        switch (result) {
            case 0: //信息不完整
                initToastShow(getString(R.string.verification_code_empty));
                break;
            case 1: //填写完整
                //验证码登录
                initVerifyCodeLogin(phone, getTextStr(R.id.activity2_login_code_edit,2));



                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when the code field is empty and 1 otherwise.
     */
    public int validateInfo(){
        int result = 1;
        if (TextUtils.isEmpty(getTextStr(R.id.activity2_login_code_edit, 2))) {
            result = 0;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.activity_login2_back:
                closeActivity();
                break;
            //获取验证码
            case R.id.activity2_login_user_bnt:
                CommonUtil.keepSoftKeyboardHide(LoginActivity2.this, v.getWindowToken());
                // Restarts the countdown before each new request, which also disables the button
                // until the countdown ends.
                startSMS();
                initGetSmsCodeData(phone);
                break;
            //登录
            case R.id.activity2_login_bnt:
                validateResult(validateInfo());
                break;
            default:
                break;
        }
    }


    public void initGetSmsCodeData(String tel) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobileNo", tel);
        loginModel.doOkRequest(LoginModel.ACTION_GET_SMS_CODE_ACTION, true, true, builder);
    }


    public void initVerifyCodeLogin(String telPhone,String verifyCode) {
        FormBody.Builder builder = new FormBody.Builder();
        // The fields go into one JSON string sent as the single form field "data", e.g.
        // {"phone":"13812345678","verifyCode":"1234"}. deviceId and phoneType are added only if
        // device info exists with a non-empty id, and deviceToken only if it is non-empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone",telPhone);
            jsonObject.put("verifyCode",verifyCode);
            if (entity != null && !TextUtils.isEmpty(entity.getDeviceId())){
                jsonObject.put("deviceId", entity.getDeviceId());
                jsonObject.put("phoneType",entity.getPhoneType());
            }
            if (!TextUtils.isEmpty(deviceToken)){
                jsonObject.put("deviceToken",deviceToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        builder.add("data",jsonObject.toString());

        loginModel.doOkRequest(LoginModel.ACTION_GET_CODE_LOGIN_ACTION, true, true, builder);
    }

    @Override
    public void permissionSuccess(int permissionCode) {
        super.permissionSuccess(permissionCode);
        entity = CommonUtil.getPhoneInfo(this);
        //注册友盟
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        if (mPushAgent.isRegistered()){
            //获取deviceToken
            deviceToken = mPushAgent.getRegistrationId();
        }else {
            mPushAgent.enable(mRegisterCallback);
        }
    }

    @Override
    public void permissionFail(int permissionCode) {
        super.permissionFail(permissionCode);
    }

    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            // Moves the token update onto the handler's thread. updateStatus then reads the id
            // from the push agent rather than using the callback argument.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };


    private void updateStatus() {
        deviceToken = mPushAgent.getRegistrationId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the activity is destroyed.
        if(timer != null){
            timer.cancel();
        }
    }
}
