/*
 * Lets the user reset or change a password using a phone number, an SMS code and a new password.
 * The number comes from the intent extra telPhone, or from the phone field when the code row is
 * tapped. Tapping that row starts a 60-second countdown driven by a Timer and sends the code
 * request through passwordRetrievalModel. Submitting runs validateInfo, and validateResult turns
 * its result code into a toast or the password request. Replies and countdown ticks all arrive in
 * handleMessage under PasswordRetrievalModel action codes, and the fields num and timer carry the
 * countdown between ticks.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.model.PasswordRetrievalModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRetrievalActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {
    private Timer timer;
    private EditText activity_password_retrieval_password_edit, activity_password_retrieval_user_edit;
    /**
     * Ticks already shown in the current countdown; it runs from 0 up to 60 and handleMessage
     * resets it to 0 when the countdown ends.
     */
    private int num = 0;
    private PasswordRetrievalModel passwordRetrievalModel;
    /**
     * Mode read from the intent extra flag: 0 and 1 each pick a title, and 1 also makes a
     * successful reply open LoginActivity.
     */
    private int flag;
    /**
     * telPhone holds the number that both requests send. It changes only in initViews and when the
     * code row is tapped while the phone field has text, so typing a number without tapping that
     * row leaves the earlier value in use.
     */
    private String telPhone,smsCode;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_password_retrieval;
    }

    /**
     * Whether the password field currently shows plain text; taps on the password row flip it.
     */
    private boolean flag1 = false;

    @Override
    protected void initViews() {
        passwordRetrievalModel = new PasswordRetrievalModel(this, this);
        activity_password_retrieval_password_edit = findView(R.id.activity_password_retrieval_password_edit);
        activity_password_retrieval_user_edit = findView(R.id.activity_password_retrieval_user_edit);
        // Values other than 0 and 1 leave the title as the layout sets it.
        flag = getIntent().getExtras().getInt("flag");
        switch (flag){
            case 0://找回密码
                setTVText(R.id.activity_password_retrieval_title, "找回密码");
                break;
            case 1://修改密码
                setTVText(R.id.activity_password_retrieval_title, "修改密码");
                break;
        }
        // The passed number is shown only as a hint, so the field's own text stays empty until the
        // user types; a missing or empty extra falls back to a prompt hint.
        activity_password_retrieval_user_edit.setHint(getIntent().getExtras().getString("telPhone"));
        telPhone = getIntent().getExtras().getString("telPhone");
        if(TextUtils.isEmpty(telPhone)){
            activity_password_retrieval_user_edit.setHint("请输入手机号码");
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_password_retrieval_back, this);
        setOnClickListener(R.id.activity_password_retrieval_user_relative, this);
        setOnClickListener(R.id.activity_password_retrieval_password_relative, this);
        setOnClickListener(R.id.activity_password_retrieval_bnt, this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_password_retrieval_back://返回键
                CommonUtil.keepSoftKeyboardHide(this,v.getWindowToken());
                closeActivity();
                break;
            case R.id.activity_password_retrieval_user_relative://再次获取验证码
                // A typed number overrides the one from the intent, and an empty field keeps the
                // previous telPhone.
                if(!TextUtils.isEmpty(getTextStr(R.id.activity_password_retrieval_user_edit, 2))) {
                    telPhone = getTextStr(R.id.activity_password_retrieval_user_edit, 2);
                }
                CommonUtil.keepSoftKeyboardHide(this,v.getWindowToken());
                if(!TextUtils.isEmpty(telPhone)){
                    if (CommonUtil.checkMobile(telPhone)){//检查手机格式
                        // The countdown starts before the request is sent and runs whether or not
                        // the request succeeds.
                        startSMS();//开始倒计时
                        initGetSmsCodeData(telPhone);
                    }else {
                        initToastShow("手机号格式不对！");
                    }
                }else {
                    initToastShow(getString(R.string.phone_number_empty));
                }

                break;
            case R.id.activity_password_retrieval_password_relative:
                // With text present, each tap flips flag1 and switches between visible and masked
                // input. With an empty field, the input is forced back to masked and flag1 is left
                // as it is.
                if(!TextUtils.isEmpty(getTextStr(R.id.activity_password_retrieval_password_edit, 2))){
                    if (!flag1) {
                        flag1 = true;
                        setImageResource(R.id.activity_password_retrieval_password_image1, R.drawable.icon_xs);
                        activity_password_retrieval_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        flag1 = false;
                        setImageResource(R.id.activity_password_retrieval_password_image1, R.drawable.icon_yc);
                        activity_password_retrieval_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }else {
                    setImageResource(R.id.activity_password_retrieval_password_image1, R.drawable.icon_yc);
                    activity_password_retrieval_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                break;
            case R.id.activity_password_retrieval_bnt://提交
                // validateInfo only reports a code; validateResult acts on it.
                validateResult(validateInfo());
                break;

        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // ACTION_GET_MESSAGE_SIXTY_ACTION comes from MySMSButtonTask once a second, so the views
        // are updated here and not on the Timer's own thread.
        switch (msg.what) {
            case PasswordRetrievalModel.ACTION_GET_SMS_CODE_ACTION://取消请求框
                passwordRetrievalModel.dismissProgressDialog();
                break;
            case PasswordRetrievalModel.ACTION_GET_MESSAGE_SIXTY_ACTION://倒计时
                // Trace: the first tick shows 60 and sets num to 1. The 60th tick shows 1 and sets
                // num to 60. The 61st tick, about 60 seconds after startSMS, stops the timer,
                // restores the button text and resets num.
                if (num == 60) {
                    stopSMS();
                    setTVText(R.id.activity_password_retrieval_textview, getString(R.string.get_verification_code));
                    num = 0;
                }else {
                    String str = getString(R.string.getsms_tips);
                    // Only the first X in the getsms_tips string is replaced by the seconds left.
                    str = str.replaceFirst("X", (60 - num) + "");
                    setTVText(R.id.activity_password_retrieval_textview, str);
                    num++;
                }

                break;
            case PasswordRetrievalModel.ACTION_GET_CHANGE_PWD_ACTION://修改密码/找回密码
                passwordRetrievalModel.dismissProgressDialog();//取消请求框
                // arg1 == 1 marks success; otherwise msg.obj carries the text shown in the toast.
                if (msg.arg1 == 1) {//修改成功
                    // Stored string data is cleared on success in both modes, before any new
                    // screen opens.
                    SharedPreferencesTool.clearStringData(this);
                    if(flag==1){//--是修改密码进入的，跳转到登录界面
                        Bundle bundle = new Bundle();
                        bundle.putString("FLAG", "0");
                        startActivity(LoginActivity.class, bundle);
                    }
                    closeActivity();
                } else {
                    initToastShow(msg.obj.toString());
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    /**
     * 启动验证码倒计时
     */
    public void startSMS() {
        // Cancelling any earlier timer keeps two tasks from posting ticks at once, which would
        // advance num twice a second.
        if (timer != null) {
            timer.cancel();
        }
        // The code row stays unclickable until stopSMS, so no second code request can be sent
        // mid-countdown.
        setClickable(R.id.activity_password_retrieval_user_relative, false);
        timer = new Timer();
        // With zero delay the first tick comes at once, then one every 1000 ms.
        timer.schedule(new MySMSButtonTask(), 0, 1000);
    }

    /**
     * 停止验证码倒计时
     */
    public void stopSMS() {
        if (timer != null) {
            timer.cancel();
        }
        setClickable(R.id.activity_password_retrieval_user_relative, true);
    }

    /**
     * 0:手机号为空 1:验证码为空 2:密码为空 3:密码长度不对 4:校验通过
     */
    public int validateInfo() {
        // The local flag shadows the mode field and leaves it unchanged. Checks run in the order
        // phone, code, password, so the first missing item decides the result: with a phone and a
        // code, password abcd (4 characters) gives 3 and abcde gives 4.
        int flag = 2;
        if (TextUtils.isEmpty(telPhone)) {
            flag = 0;
        } else {
            if (TextUtils.isEmpty(getTextStr(R.id.activity_password_retrieval_code_edit, 2))) {
                flag = 1;
            } else {
                if(!TextUtils.isEmpty(getTextStr(R.id.activity_password_retrieval_password_edit, 2))){
                    if(getTextStr(R.id.activity_password_retrieval_password_edit, 2).length() >= 5 && getTextStr(R.id.activity_password_retrieval_password_edit, 2).length() <= 12 ){
                        flag = 4;
                    }else {
                        flag = 3;
                    }
                }else {
                    flag = 2;
                }
            }
        }
        return flag;
    }


    public void validateResult(int validate) {
        switch (validate) {
            case 0:
                initToastShow(getString(R.string.phone_number_empty));
                break;
            case 1:
                initToastShow(getString(R.string.verification_code_empty));
                break;
            case 2:
                initToastShow(getString(R.string.password_empty));
                break;
            case 3:
                initToastShow(getString(R.string.incorrect_password_input));
                break;
            case 4:
                // The telPhone field, not the phone field's current text, is sent along with the
                // new password and the code.
                initPwdData(telPhone,getTextStr(R.id.activity_password_retrieval_password_edit, 2),getTextStr(R.id.activity_password_retrieval_code_edit, 2));
                break;
        }
    }
    /**
     * 获取短信验证码
     */
    public void initGetSmsCodeData(String phone) {
        FormBody.Builder builder = new FormBody.Builder();
        // The code request sends only the number, as form field mobileNo.
        builder.add("mobileNo", phone);
        passwordRetrievalModel.doOkRequest(PasswordRetrievalModel.ACTION_GET_SMS_CODE_ACTION, true, true, builder);
    }

    /**
     * 修改密码/找回密码
     */
    public void initPwdData(String userTel,String password,String verifyCode) {
        FormBody.Builder builder = new FormBody.Builder();
        // The three values travel as one JSON string in form field data. A JSONException from put
        // is only printed, and the request is still sent with whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", userTel);//手机号
            jsonObject.put("password", password);//密码
            jsonObject.put("verifyCode", verifyCode);//验证码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", jsonObject.toString());//json
        passwordRetrievalModel.doOkRequest(PasswordRetrievalModel.ACTION_GET_CHANGE_PWD_ACTION, true, true, builder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from being posted after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 定义短信验证码的Task
     */
    private class MySMSButtonTask extends TimerTask {

        @Override
        public void run() {
            // Each run posts one tick, which handleMessage counts in num.
            Message msg = passwordRetrievalModel.getMessage();
            msg.what = PasswordRetrievalModel.ACTION_GET_MESSAGE_SIXTY_ACTION;
            passwordRetrievalModel.sendMessage(msg);
        }

    }
}
