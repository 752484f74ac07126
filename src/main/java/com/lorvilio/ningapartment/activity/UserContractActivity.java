/*
 * Drives the contract-signing screen through a chain of ContractModel requests that replies
 * through handleMessage. The chain is addUser, then getToken, then either a direct load of an
 * existing cloud contract or templateContract, and finally generateSignature, which loads the
 * signing page in a WebView. The WebViewClient watches the URLs it is asked to load and sets
 * status when the first one comes back. Both the title back button and the hardware back key read
 * status and the isPay extra to choose between simply closing and going back to MainActivity with
 * the back stack cleared.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.model.ContractModel;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import okhttp3.FormBody;

public class UserContractActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * WebView that shows the signing page; it is set up and loaded only in generateSignature.
     */
    private WebView mYhtWebView;
    private String orderId;
    private ContractModel contractModel;
    /**
     * Token from the GET_USER_TOKEN_ACTION reply; generateSignature needs it again after the
     * template reply, so it is kept here.
     */
    private String token;
    private String contractId;
    private String isPay;
    /**
     * First URL the WebViewClient intercepts; later URLs are compared with it.
     */
    private String backUrl;
    /**
     * Set to true once the WebView is asked to load backUrl a second time; after that, back always
     * goes to MainActivity.
     */
    private boolean status;
    /**
     * Id of an existing cloud contract; when present, the template request is skipped.
     */
    private String cloudContractCode;
    private String flag;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_contract;
    }

    @Override
    protected void initViews() {
        contractModel = new ContractModel(this, this);
        // The intent must carry extras, since getExtras() is dereferenced directly for all three
        // values.
        orderId = getIntent().getExtras().getString("orderId");
        cloudContractCode = getIntent().getExtras().getString("cloudContractCode");
        isPay = getIntent().getExtras().getString("isPay");
        setTVText(R.id.activity_title_name, getString(R.string.sign));
        setVisible(R.id.activity_title_leftimg, true);
        setVisible(R.id.activity_right_bnt, true);
        mYhtWebView = findView(R.id.webview);
        // Starts the request chain; each later step is sent from handleMessage when the step
        // before it replies.
        addUser();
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

    }

    /**
     * Requests a user token with the stored USERID (empty if missing); the reply arrives as
     * GET_USER_TOKEN_ACTION.
     */
    public void getToken() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("appId", "APP_ID_PLACEHOLDER");
        builder.add("appUserId", SharedPreferencesTool.getStringData("USERID", "", this));
        builder.add("password", "PASSWORD_PLACEHOLDER");
        contractModel.doOkRequest(ContractModel.GET_USER_TOKEN_ACTION, true, true, builder);
    }

    /**
     * Creates a contract from the template. The order id is sent under the contractId key, and the
     * new contract id comes back as GET_TEMPLATE_CONTRACT_ACTION.
     */
    public void templateContract(String token, String orderId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("contractId",orderId
        );
        builder.add("token", token);
        contractModel.doOkRequest(ContractModel.GET_TEMPLATE_CONTRACT_ACTION, true, true, builder);

    }

    /**
     * Registers the user with the stored phone, name and ID-card number, each an empty string if
     * missing. The reply arrives as GET_ADD_USER_ACTION.
     */
    public void addUser() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("appId", "APP_ID_PLACEHOLDER");
        builder.add("password", "PASSWORD_PLACEHOLDER");
        builder.add("appUserId", SharedPreferencesTool.getStringData("USERID", "", this));
        builder.add("cellNum", SharedPreferencesTool.getStringData("PHONE", "", this));
        builder.add("userType", "1");
        builder.add("userName", SharedPreferencesTool.getStringData("USERNAME", "", this));
        builder.add("certifyNumber", SharedPreferencesTool.getStringData("CARDNUM", "", this));
        builder.add("createSignature", "0");
        builder.add("certifyType", "1");
        contractModel.doOkRequest(ContractModel.GET_ADD_USER_ACTION, true, true, builder);

    }
 

    public void generateSignature(String contractId,String token) {

        // The id and token are joined into the query string without URL encoding.
        String loadUrl = "https://sdk.yunhetong.com/sdk/contract/hView?contractId=" + contractId + "&token=" + token;
        LogUtil.e("合同", contractId);

        mYhtWebView.setScrollContainer(false);
        mYhtWebView.setScrollbarFadingEnabled(false);
        mYhtWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts the page at 80 percent scale.
        mYhtWebView.setInitialScale(80);
        WebSettings settings = mYhtWebView.getSettings();
        // 设置WebView默认使用的字体编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置是否启用JavaScript，默认是false
        settings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置是否启用内置缩放控制，默认是false
        settings.setBuiltInZoomControls(true);
        // 设置是否显示内置缩放控制按钮，默认是true
        settings.setDisplayZoomControls(false);
        // 页面布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Every navigation is loaded in the same WebView, and true is returned so the page never
        // opens outside the app. For example, if the URLs are A, then B, then A again, backUrl
        // becomes A and status turns true on the second A.
        mYhtWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 LogUtil.e("TAG", url);
                if (TextUtils.isEmpty(backUrl)) {
                    backUrl = url;
                } else {
                    if (backUrl.equals(url)) {
                        status = true;
                    }
                }
                view.loadUrl(url);
                return true;
            }
        });
        mYhtWebView.loadUrl(loadUrl);
        // Closes the progress dialog left open by the token or template request that led here.
        if (contractModel != null) {
            contractModel.dismissProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                // Once signing has returned to backUrl, or when isPay is non-empty, back goes to
                // MainActivity with the stack above it cleared; otherwise it just closes.
                if (status) {
                    Intent intent = new Intent();
                    intent.setClass(UserContractActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    closeActivity();
                } else {
                    if (TextUtils.isEmpty(isPay)) {
                        closeActivity();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(UserContractActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        closeActivity();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ContractModel.GET_USER_TOKEN_ACTION:
                if (msg.arg1 == 1) {
                    token = msg.obj.toString();
                    // The literal string "null" counts as no cloud contract, as an empty value
                    // does.
                    if (!TextUtils.isEmpty(cloudContractCode) && !"null".equals(cloudContractCode)) {
                        generateSignature(cloudContractCode, token);
                    } else {
                        templateContract(token, orderId);
                    }

                } else {
                    // When the token request fails, only the dialog is closed; no toast is shown.
                    contractModel.dismissProgressDialog();
                }
                break;
            case ContractModel.GET_TEMPLATE_CONTRACT_ACTION:
                if (msg.arg1 == 1) {
                    contractId = msg.obj.toString();
                    generateSignature(contractId, token);
                } else {
                    if (contractModel != null) {
                        contractModel.dismissProgressDialog();
                    }
                    initToastShow("合同生成失败");
                }

                break;
            case ContractModel.GET_ADD_USER_ACTION:
                // Called whatever the add-user result, since arg1 isn't checked.
                getToken();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back button's logic; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (status) {
                Intent intent = new Intent();
                intent.setClass(UserContractActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeActivity();
            } else {
                if (TextUtils.isEmpty(isPay)) {
                    closeActivity();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(UserContractActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    closeActivity();
                }
            }
        }
        return false;
    }
}
