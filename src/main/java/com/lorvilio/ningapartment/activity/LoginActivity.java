/*
 * Login screen that offers password login and SMS verification-code login, switched by the flag
 * field. Each tap validates the phone number and the mode's fields, then sends a form request
 * through LoginModel.doOkRequest, tagged with one of LoginModel's action codes. handleMessage acts
 * on those codes: it dismisses the progress dialog, saves the returned user fields to shared
 * preferences, posts a LoginEvent and navigates, or shows an error. A Timer posts a tick every
 * second to drive a 60-second resend countdown. Granting READ_PHONE_STATE supplies device info and
 * a push registration id, which are added to the login payloads only once they are present.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.LoginEntity;
import com.lorvilio.ningapartment.entity.PhoneInfoEntity;
import com.lorvilio.ningapartment.event.LoginEvent;
import com.lorvilio.ningapartment.model.LoginModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * false means password mode and true means verification-code mode; the click handler and the
     * phone-field watcher both branch on it.
     */
    private boolean flag = false;//获取验证码界面和登录界面的切换
    private RelativeLayout dialog_consum_prompt_ensure_bnt, dialog_consum_prompt_cancel_bnt;
    private EditText activity_login_password_edit, activity_login_user_edit;
    private RelativeLayout activity_login_user_delete,activity_login_user_delete1;
    private String smsCode;
    /**
     * Count of countdown ticks already shown, from 0 to 60; it goes back to 0 when the countdown
     * ends.
     */
    private int num = 0;
    /**
     * Entry marker from the launching intent; "0" makes back and successful login go to
     * MainActivity instead of only closing this screen.
     */
    private String FLAG;
    private LoginModel loginModel;
    /**
     * Drives the resend countdown; it is cancelled before a restart, when the countdown ends, and
     * in onDestroy.
     */
    private Timer timer;
    /**
     * True while the password is shown as plain text.
     */
    private boolean flag1 = false;
    /**
     * Shown when a password login fails with arg2 equal to 11.
     */
    private ConsumPromptDialog consumPromptDialog;
    /**
     * Device info, null until READ_PHONE_STATE is granted; the login payloads add device fields
     * only when it is non-null.
     */
    private PhoneInfoEntity entity;
    private PushAgent mPushAgent;
    /**
     * Push registration id; it may stay null, and it is sent only when non-empty.
     */
    private String  deviceToken;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        loginModel = new LoginModel(this, this);
        activity_login_password_edit = findView(R.id.activity_login_password_edit);
        activity_login_user_edit = findView(R.id.activity_login_user_edit);
        activity_login_user_delete = findView(R.id.activity_login_user_delete);
        activity_login_user_delete1 = findView(R.id.activity_login_user_delete1);
        Bundle bundle = getIntent().getExtras();
        // FLAG may be null here; every later use compares it with "0", so null behaves like any
        // other entry.
        FLAG = bundle.getString("FLAG");   //获取启动登录界面的入口
        consumPromptDialog = new ConsumPromptDialog(this);
        consumPromptDialog.setText("该账号已在其他设备上登录","登录提示",getString(R.string.dialog_cancel),"重新登录");
        // Request code 10; on a grant, permissionSuccess fills entity and sets up the push agent.
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE},10);
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        // Both dialog buttons go to this activity's onClick, which handles them by their
        // dialog_consum_prompt ids.
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_login_back, this);
        setOnClickListener(R.id.activity_login_verify_code, this);
        setOnClickListener(R.id.activity_login_forgot_password, this);
        setOnClickListener(R.id.activity_login_bnt, this);
        setOnClickListener(R.id.activity_login_register_bnt, this);
        setOnClickListener(R.id.activity_login_user_relative, this);
        setOnClickListener(R.id.activity_login_password_relative, this);
        setOnClickListener(R.id.activity_login_user_delete, this);
        setOnClickListener(R.id.activity_login_user_delete1, this);
        activity_login_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the password field resets the eye icon to icon_yc, the icon used while
                // the password is masked.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    setImageResource(R.id.activity_login_password_image1, R.drawable.icon_yc);
                }
            }
        });
        activity_login_user_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each mode has its own clear button (delete1 in code mode, delete in password
                // mode), so only the current mode's button is shown or hidden.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    if (flag) {
                        activity_login_user_delete1.setVisibility(View.VISIBLE);
                    }else {
                        activity_login_user_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (flag) {
                        activity_login_user_delete1.setVisibility(View.GONE);
                    }else {
                        activity_login_user_delete.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Created when the activity is constructed; it is used to run the push registration result on
     * this handler's thread.
     */
    public Handler handler = new Handler();
    // 创建IUmengRegisterCallback接口实现类对象
    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(final String registrationId) {
            // Posts the update instead of running it inline, so deviceToken is written on the
            // handler's thread rather than on whatever thread delivers the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };

    @Override
    protected void initAdapter() {
    }
    private void updateStatus() {
        // Called only through mRegisterCallback, which is handed to mPushAgent after mPushAgent is
        // assigned in permissionSuccess.
        deviceToken = mPushAgent.getRegistrationId();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_back:
                CommonUtil.keepSoftKeyboardHide(this, v.getWindowToken());
                // When entered with FLAG "0", backing out still posts a LoginEvent of type 1 and
                // returns to MainActivity; any other entry just closes this screen.
                if (!TextUtils.isEmpty(FLAG) && "0".equals(FLAG)){
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setType(1);
                    EventBus.getDefault().post(loginEvent);
                    Intent intent = new Intent();
                    intent.setClass(this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    closeActivity();
                }
                break;
            // This view is the get-code control; it checks first for an empty phone number and
            // then for its format, and starts the countdown before sending the SMS request.
            case R.id.activity_login_user_relative:
                CommonUtil.keepSoftKeyboardHide(this, v.getWindowToken());
                if (TextUtils.isEmpty(getTextStr(R.id.activity_login_user_edit, 2))) {
                    initToastShow(getString(R.string.phone_number_empty));
                } else if (!CommonUtil.checkMobile(getTextStr(R.id.activity_login_user_edit, 2))) {
                    initToastShow("手机号码格式不对！");
                } else {
                    startSMS();
                    initGetSmsCodeData(getTextStr(R.id.activity_login_user_edit, 2));
                }
                break;
            case R.id.activity_login_user_delete1:
                // Both clear buttons wipe the phone and password fields and reset the eye icon, so
                // a stale password never stays attached to a new number.
                activity_login_user_delete1.setVisibility(View.GONE);
                setETText(R.id.activity_login_user_edit, "");
                setETText(R.id.activity_login_password_edit, "");
                setImageResource(R.id.activity_login_password_image1, R.drawable.icon_yc);
                break;
            case R.id.activity_login_user_delete:
                activity_login_user_delete.setVisibility(View.GONE);
                setETText(R.id.activity_login_user_edit, "");
                setETText(R.id.activity_login_password_edit, "");
                setImageResource(R.id.activity_login_password_image1, R.drawable.icon_yc);
                break;
            case R.id.activity_login_password_relative:
                // With a non-empty password the tap toggles between plain and masked input; with
                // an empty field it always masks and shows the masked icon.
                if (!TextUtils.isEmpty(getTextStr(R.id.activity_login_password_edit, 2))) {
                    if (!flag1) {
                        flag1 = true;
                        setImageResource(R.id.activity_login_password_image1, R.drawable.icon_xs);
                        activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        flag1 = false;
                        setImageResource(R.id.activity_login_password_image1, R.drawable.icon_yc);
                        activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                } else {
                    setImageResource(R.id.activity_login_password_image1, R.drawable.icon_yc);
                    activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.activity_login_verify_code:
                // Switches mode and hides both clear buttons; the phone-field watcher shows the
                // correct one on the next edit.
                if (flag) {
                    flag = false;
                    //切换为密码登录页面
                    setTVText(R.id.activity_login_common, getString(R.string.verify_code_login));
                    setVisible(R.id.activity_login_password_relative, true);
                    setVisible(R.id.activity_login_user_relative, false);
                    setVisible(R.id.activity_login_password_edit, true);
                    setVisible(R.id.activity_login_code_edit, false);
                    activity_login_user_delete1.setVisibility(View.GONE);
                    activity_login_user_delete.setVisibility(View.GONE);
                } else {
                    flag = true;
                    //切换为验证码登录
                    setTVText(R.id.activity_login_common, getString(R.string.password_login));
                    setVisible(R.id.activity_login_password_relative, false);
                    setVisible(R.id.activity_login_password_edit, false);
                    setVisible(R.id.activity_login_code_edit, true);
                    setVisible(R.id.activity_login_user_relative, true);
                    activity_login_user_delete1.setVisibility(View.GONE);
                    activity_login_user_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_login_forgot_password:
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 0);
                // Passes the phone number as typed, even if empty, together with flag 0.
                bundle.putString("telPhone", getTextStr(R.id.activity_login_user_edit, 2));
                startActivity(PasswordRetrievalActivity.class, bundle);
                break;
            case R.id.activity_login_bnt:
                // The phone format is checked before the mode-specific checks, so a bad number is
                // reported even when other fields are empty.
                if (flag) {
                    activity_login_user_delete.setVisibility(View.GONE);
                    if (CommonUtil.checkMobile(getTextStr(R.id.activity_login_user_edit, 2))){
                        validateResult(validateInfo());
                    }else {
                        initToastShow("手机号码格式不对！");
                    }
                } else {
                    if (CommonUtil.checkMobile(getTextStr(R.id.activity_login_user_edit, 2))){
                        validateResult1(validateInfo1());
                    }else {
                        initToastShow("手机号码格式不对！");
                    }
                }
                break;
            case R.id.activity_login_register_bnt:
                startActivity(RegisterActivity.class);
                break;
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();

                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                // The confirm button of the other-device dialog opens LoginActivity2 with the
                // typed phone number and passes FLAG on as "flag".
                consumPromptDialog.dismiss();
                Bundle bundle1 = new Bundle();
                bundle1.putString("telPhone", getTextStr(R.id.activity_login_user_edit, 2));
                bundle1.putString("flag", FLAG);
                startActivity(LoginActivity2.class, bundle1);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // arg1 of 1 marks success in each response branch; returning false lets the Handler run
        // its own handleMessage as well.
        switch (message.what) {
            case LoginModel.ACTION_GET_SMS_CODE_ACTION:
                loginModel.dismissProgressDialog();
                if (message.arg1 == 1) {
                    initToastShow("短信已发送");
                } else {
                    initToastShow("短信发送失败");
                }
                break;
            case LoginModel.ACTION_GET_CODE_LOGIN_ACTION:
                loginModel.dismissProgressDialog();
                if (message.arg1 == 1) {
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setType(1);
                    EventBus.getDefault().post(loginEvent);
                    // On success the message object is a LoginEntity, and its fields are saved
                    // under fixed keys before navigating; on failure the object's text is shown as
                    // a toast.
                    LoginEntity loginEntity = (LoginEntity) message.obj;
                    SharedPreferencesTool.saveStringData("PHONE", loginEntity.getPhone(), this);
                    SharedPreferencesTool.saveStringData("USERID", loginEntity.getRenterId(), this);
                    SharedPreferencesTool.saveStringData("USERNAME", loginEntity.getName(), this);
                    SharedPreferencesTool.saveStringData("STATE",loginEntity.getState(), this);
                    SharedPreferencesTool.saveStringData("CARDNUM", loginEntity.getCardNo(), this);
                    if (!TextUtils.isEmpty(FLAG) && "0".equals(FLAG)){
                        Intent intent = new Intent();
                        intent.setClass(this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        closeActivity();
                    }
                } else {
                    initToastShow(message.obj.toString());
                }
                break;
            case LoginModel.ACTION_GET_PASSWORD_LOGIN_ACTION:
                loginModel.dismissProgressDialog();
                if (message.arg1 == 1) {
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setType(1);
                    EventBus.getDefault().post(loginEvent);
                    LoginEntity loginEntity = (LoginEntity) message.obj;
                    SharedPreferencesTool.saveStringData("PHONE", loginEntity.getPhone(), this);
                    SharedPreferencesTool.saveStringData("USERID", loginEntity.getRenterId(), this);
                    SharedPreferencesTool.saveStringData("USERNAME", loginEntity.getName(), this);
                    SharedPreferencesTool.saveStringData("STATE",loginEntity.getState(), this);
                    SharedPreferencesTool.saveStringData("CARDNUM", loginEntity.getCardNo(), this);
                    if (!TextUtils.isEmpty(FLAG) && "0".equals(FLAG)){
                        Intent intent = new Intent();
                        intent.setClass(this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        closeActivity();
                    }
                } else {
                    // A failed password login with arg2 of 11 opens the other-device prompt
                    // instead of a toast.
                    if (11 == message.arg2){
                        consumPromptDialog.show();
                    }else {
                        initToastShow(message.obj.toString());
                    }
                }
                break;
            case LoginModel.ACTION_GET_MESSAGE_SIXTY_ACTION:
                // The template's first "X" is replaced by 60 - num. The first tick shows 60 and
                // the sixtieth shows 1. On the sixty-first tick num equals 60, so the timer stops,
                // the get-code text comes back, and num resets.
                if (num == 60) {
                    stopSMS();
                    setTVText(R.id.activity_login_user_textview, getString(R.string.get_verification_code));
                    num = 0;
                } else {
                    String str = getString(R.string.getsms_tips);
                    str = str.replaceFirst("X", "" + (60 - num));
                    setTVText(R.id.activity_login_user_textview, str);
                    num++;
                }
                break;
        }
        return false;
    }

    public void startSMS() {
        // A cancelled java.util.Timer cannot schedule again, so a new Timer is created on every
        // start. Cancelling the old one keeps two countdowns from ticking at once.
        if (timer != null) {
            timer.cancel();
        }
        // The get-code control stays unclickable until stopSMS runs at the end of the countdown.
        setClickable(R.id.activity_login_user_relative, false);
        timer = new Timer();
        // A delay of 0 shows the first tick at once; after that a tick arrives every 1000 ms.
        timer.schedule(new MySMSButtonTask(), 0L, 1000L);
    }

    public void stopSMS() {
        // Only re-enables the control; handleMessage resets num itself.
        if (timer != null) {
            timer.cancel();
        }
        setClickable(R.id.activity_login_user_relative, true);
    }

    /**
     * TimerTask.run executes on the Timer's background thread, so it only sends a message through
     * loginModel, and the view updates happen in handleMessage.
     */
    private class MySMSButtonTask extends TimerTask {
        @Override
        public void run() {
            Message message = loginModel.getMessage();
            message.what = LoginModel.ACTION_GET_MESSAGE_SIXTY_ACTION;
            loginModel.sendMessage(message);
        }
    }

    public int validateInfo() {
        // Returns 0 when the code field is empty and 1 otherwise; validateResult maps 0 to a toast
        // and 1 to the code login request.
        int result = 1;
        if (TextUtils.isEmpty(getTextStr(R.id.activity_login_code_edit, 2))) {
            result = 0;
        }
        return result;
    }

    public void validateResult(int result) {
        switch (result) {
            case 0:
                initToastShow(getString(R.string.verification_code_empty));
                break;
            case 1:
                initVerifyCodeLogin(getTextStr(R.id.activity_login_user_edit, 2), getTextStr(R.id.activity_login_code_edit, 2));
                break;
        }
    }

    public int validateInfo1() {
        // Returns 0 for an empty phone, 1 for an empty password and 2 when both are filled; the
        // phone is checked first, so an empty phone hides a missing password.
        int result = 2;
        if (TextUtils.isEmpty(getTextStr(R.id.activity_login_user_edit, 2))) {
            result = 0;
        } else if (TextUtils.isEmpty(getTextStr(R.id.activity_login_password_edit, 2))) {
            result = 1;
        }
        return result;
    }

    public void validateResult1(int result) {
        switch (result) {
            case 0:
                initToastShow(getString(R.string.phone_number_empty));
                break;
            case 1:
                initToastShow(getString(R.string.password_empty));
                break;
            case 2:
                initPasswordLogin(getTextStr(R.id.activity_login_user_edit, 2), getTextStr(R.id.activity_login_password_edit, 2));
                break;
        }
    }


    /**
     * 短信验证
     */
    public void initGetSmsCodeData(String phoneNo) {
        FormBody.Builder body = new FormBody.Builder();
        // The SMS request sends the phone number as a plain form field named mobileNo.
        body.add("mobileNo", phoneNo);
        loginModel.doOkRequest(LoginModel.ACTION_GET_SMS_CODE_ACTION, true, true, body);
    }

    /**
     * 验证码登录
     */
    public void initVerifyCodeLogin(String phone, String code) {
        FormBody.Builder body = new FormBody.Builder();
        // The login parameters go as one JSON string in the "data" form field. Example: with
        // entity present, a non-empty deviceId and a null deviceToken, the JSON holds phone,
        // verifyCode, deviceId and phoneType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("verifyCode", code);
            if (null != entity){
                if (!TextUtils.isEmpty(entity.getDeviceId())){
                    jsonObject.put("deviceId", entity.getDeviceId());
                    jsonObject.put("phoneType", entity.getPhoneType());
                }
                // The token check sits inside the entity check, so without device info no
                // deviceToken is sent even if one was received.
                if ( !TextUtils.isEmpty(deviceToken)){
                    jsonObject.put("deviceToken", deviceToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is built the same way as the code login, except that it carries password
        // instead of verifyCode and uses the password login action code.
        body.add("data", jsonObject.toString());
        loginModel.doOkRequest(LoginModel.ACTION_GET_CODE_LOGIN_ACTION, true, true, body);
    }

    /**
     * 密码登录
     */
    public void initPasswordLogin(String phone, String password) {
        FormBody.Builder body = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            if (null != entity){
                if (!TextUtils.isEmpty(entity.getDeviceId())){
                    jsonObject.put("deviceId", entity.getDeviceId());
                    jsonObject.put("phoneType", entity.getPhoneType());
                }
                if (!TextUtils.isEmpty(deviceToken)){
                    jsonObject.put("deviceToken", deviceToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.add("data", jsonObject.toString());
        loginModel.doOkRequest(LoginModel.ACTION_GET_PASSWORD_LOGIN_ACTION, true, true, body);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Device info is read only after the grant; a login attempted earlier goes out with
        // credentials only.
        entity = CommonUtil.getPhoneInfo(this);
        mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.onAppStart();
        // If already registered, the id is read at once; otherwise enable registers
        // mRegisterCallback, which fills deviceToken later through updateStatus.
        if (mPushAgent.isRegistered()) {
            deviceToken = mPushAgent.getRegistrationId();
        } else {
            mPushAgent.enable(mRegisterCallback);
        }
    }
    @Override
    public void permissionFail(int requestCode) {
        // After a denial, entity and deviceToken stay null, so every login carries only the phone
        // number and the code or password.
        super.permissionFail(requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
