/*
 * Shows the settings screen and handles its actions: back, feedback, about, version check and
 * sign-out. The version check runs only after the storage permission is granted (request code 11).
 * It posts to the version service with FinalHttp and compares the returned code with the installed
 * versionCode. Sign-out clears the stored preferences and then sends the cached renter id and push
 * registration id through DeviceTokenModel. That model's reply comes back through handleMessage,
 * which posts a LoginEvent on EventBus and closes the screen.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.event.LoginEvent;
import com.lorvilio.ningapartment.model.DeviceTokenModel;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.SimpleProgressDialog;
import com.lorvilio.ningapartment.view.UpdateVersionDialog;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Installed version code, read once in initViews; updateVersionCode compares it with the
     * server's code, and it is 0 if the package lookup failed.
     */
    private int verCode;
    private FinalHttp fh;
    private SimpleProgressDialog simpleProgressDialog;
    private UpdateVersionDialog dialog;
    /**
     * Push registration id from PushAgent, read once in initViews and sent by setDeviceToken at
     * sign-out.
     */
    private String deviceToken;
    private DeviceTokenModel deviceTokenModel;
    /**
     * Read from preferences in initViews, not at sign-out, because the sign-out handler clears the
     * preferences before setDeviceToken builds its request.
     */
    private String renterId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        fh = new FinalHttp();
        verCode = getVersionCode();
        // This activity is passed as the Handler.Callback, so the model's replies arrive in
        // handleMessage.
        deviceTokenModel = new DeviceTokenModel(this, this);
        simpleProgressDialog = new SimpleProgressDialog(this);
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.system_settings));
        // The label falls back to the text "null" inside the brackets when getVersionName fails
        // and returns null.
        setTVText(R.id.activity_setting_code, "当前版本(v" + getVersionName() + ")");
        renterId = SharedPreferencesTool.getStringData("USERID", "", this);
        deviceToken = PushAgent.getInstance(this).getRegistrationId();
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Reads versionCode from the package's own PackageInfo and returns 0 if the package can't be
     * found, so any positive server code then counts as newer.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_setting_feedback, this);
        setOnClickListener(R.id.activity_setting_edition, this);
        setOnClickListener(R.id.activity_setting_about, this);
        setOnClickListener(R.id.activity_setting_signout, this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_setting_feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.activity_setting_edition:
                // This only asks for permission; the check itself starts in permissionSuccess once
                // WRITE_EXTERNAL_STORAGE is granted.
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                break;
            case R.id.activity_setting_about:
                startActivity(AboutNingActivity.class);
                break;
            case R.id.activity_setting_signout:
                // Preferences are cleared first; setDeviceToken still works because it reads the
                // renterId and deviceToken fields cached in initViews.
                SharedPreferencesTool.clearStringData(this);
                setDeviceToken();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the sign-out form, leaving out renterId or deviceToken when empty and always sending
     * ispush as "0". The reply is handled in handleMessage under GET_DEVICE_TOKEN_ACTION.
     */
    public void setDeviceToken() {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(renterId)) {
            builder.add("renterId", renterId);
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            builder.add("deviceToken", deviceToken);
        }
        builder.add("ispush", "0");
        deviceTokenModel.doOkRequest(DeviceTokenModel.GET_DEVICE_TOKEN_ACTION, true, true, builder);
    }

    /**
     * Posts with no parameters; the progress dialog is shown in onStart and dismissed on both
     * failure and success, so it never stays open after a reply.
     */
    public void updateVersionCode() {
        fh.post("https://www.apartment-app.example/app/service/appVersion/findEdition", new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                simpleProgressDialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                simpleProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                simpleProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    LogUtil.e("TAG", t.toString());
                    JSONObject error = jsonObject.getJSONObject("ningchaoError");
                    String errorcode = error.getString("errorCode");
                    // Only errorCode "0" goes on; any other code ends without a dialog or toast.
                    if (errorcode.equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // An empty code string skips the comparison, so the user sees nothing.
                        if (!TextUtils.isEmpty(object.getString("code"))) {
                            // For example, if verCode is 5 and the server returns "7", the update
                            // dialog opens; if it returns "5" or "4", the up-to-date toast shows
                            // instead.
                            if (verCode < Integer.parseInt(object.getString("code"))) {
                                dialog = new UpdateVersionDialog(SettingActivity.this,
                                        object.getString("name"), object.getString("updatenotes"),
                                        object.getString("apkpath"));
                                dialog.show();
                            } else {
                                initToastShow(getString(R.string.current_version_date));
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows the same up-to-date toast as a current version.
                    initToastShow(getString(R.string.current_version_date));
                }
            }
        });

    }

    /**
     * Returns the installed versionName, or null if the package lookup fails.
     */
    @SuppressWarnings("deprecation")
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Every granted request triggers the version check; 11 is the only request code this
        // screen uses.
        updateVersionCode();
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
    }

    /**
     * Only the device-token reply is handled. Without checking the result, it dismisses the
     * model's dialog, posts a LoginEvent of type 2 and closes the screen.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DeviceTokenModel.GET_DEVICE_TOKEN_ACTION:
                deviceTokenModel.dismissProgressDialog();
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.setType(2);
                EventBus.getDefault().post(loginEvent);
                closeActivity();
                break;
            default:
                break;
        }
        return false;
    }
}
