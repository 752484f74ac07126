/*
 * Runs an electronic contract signing flow for one order and shows the resulting contract page in
 * a WebView. initViews reads the order id from the intent and asks ContractModel for a user token,
 * and replies come back to handleMessage, which switches on msg.what. A good token reply asks for
 * the contract to be generated for that order, and a good contract reply loads the signing page
 * with the new contract id and the stored token. The token field is the state shared between those
 * two replies, and an addUser reply restarts the flow from the token request.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.model.ContractModel;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import okhttp3.FormBody;

public class TestActivity extends NingApartmentBaseActivity implements Handler.Callback {

    /**
     * Stays blank until generateSignature configures it and loads the signing page.
     */
    private WebView mYhtWebView;
    private ContractModel contractModel;
    /**
     * 合同的id
     */
    private String contractId;
    /**
     * 运合同后台通过api返回的token
     */
    private String token;


    private String orderId;


    private String backUrl;
    private String cloudContractCode;//合同编号

    @Override
    protected int initLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {
        mYhtWebView = findView(R.id.webview);
        // The activity is passed as the Handler.Callback, which is how request replies reach
        // handleMessage.
        contractModel = new ContractModel(TestActivity.this, this);
        // The value is null when the intent carries no "orderId" extra, and it is later sent as
        // the contractId field of the generate request.
        orderId = getIntent().getStringExtra("orderId");
        // This call has to come after contractModel is assigned, because getToken uses it straight
        // away.
        getToken();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initAdapter() {

    }

    //步骤一：获取运合同系统的Token
    public void getToken() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("appId", "YOUR_APP_ID");//合同平台分配给我们的id
        builder.add("appUserId", "318");//自己平台的userid
        builder.add("password", "YOUR_APP_PASSWORD");//合同平台分配给我们的密钥
        // In the reply, arg1 == 1 means the token arrived in msg.obj.
        contractModel.doOkRequest(ContractModel.GET_USER_TOKEN_ACTION, true, true, builder);
    }


    /**
     * 更新用户运合同信息
     *
     * @param token 运合同系统唯一用户标识
     */
    public void updateUserInfo(String token) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", token);
        builder.add("userName", "张三");
        builder.add("createSignature", "0");//创建个人用户默认为0 即在线签名方式为默认签名
        // ContractModel starts no request for code 5, so nothing is sent and no reply comes.
        contractModel.doOkRequest(5, true, true, builder);
    }


    //生成合同
    public void templateContract(String token, String orderId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("contractId", orderId);
        builder.add("token", token);
        contractModel.doOkRequest(ContractModel.GET_TEMPLATE_CONTRACT_ACTION, true, true, builder);
    }

    //创建用户 用于云合同生成
    public void addUser() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("appId", "YOUR_APP_ID");//合同平台分配给我们的id
        builder.add("password", "YOUR_APP_PASSWORD");  //合同平台分配给我们的密钥
        builder.add("appUserId", "445");
        // Reads the phone number saved under "PHONE" in shared preferences, or an empty string if
        // none is stored.
        builder.add("cellNum", SharedPreferencesTool.getStringData("PHONE", "", TestActivity.this));
        builder.add("userType", "1"); //正式用户  包括 个人用户 1 企业用户 2
        builder.add("userName", "李四");
        builder.add("certifyNumber", "000000000000000");//身份证号或者企业营业执照号或者其它的证件号
        builder.add("createSignature", "0");//创建个人用户默认为0 即在线签名方式为默认签名
        builder.add("certifyType", "1");//证件类型 1=>身份证
        contractModel.doOkRequest(ContractModel.GET_ADD_USER_ACTION, true, true, builder);
    }

    public void generateSignature(String orderId, String token) {
        // The token travels as a query parameter, so the page load itself authenticates the
        // viewer.
        String url = "https://sdk.yunhetong.com/sdk/contract/hView?contractId=" + orderId + "&token=" + token;
        // 不在日志中输出token
        LogUtil.e("合同", "https://sdk.yunhetong.com/sdk/contract/hView?contractId=" + orderId);
        mYhtWebView.setScrollContainer(false);
        mYhtWebView.setScrollbarFadingEnabled(false);
        mYhtWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts the page at 80 percent scale before the overview mode below fits it.
        mYhtWebView.setInitialScale(80);
        WebSettings webSettings = mYhtWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom still works through the built-in controls, while the on-screen buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        mYhtWebView.getSettings().setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 超链接不用调到浏览器中
        mYhtWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        mYhtWebView.loadUrl(url);
        // Closes the dialog that has been showing since the token request, now that the page is
        // loading.
        if (contractModel != null) {
            contractModel.dismissProgressDialog();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ContractModel.GET_USER_TOKEN_ACTION://获取运合同的token
                // On success the progress dialog stays open until step two answers; only failure
                // closes it here.
                if (msg.arg1 == 1) {
                    // Kept in a field because the later contract reply needs it to build the
                    // signing URL.
                    token = msg.obj.toString();
                    templateContract(token, orderId);
                } else {
                    contractModel.dismissProgressDialog();
                }

                break;
            //步骤二：生成合同
            case ContractModel.GET_TEMPLATE_CONTRACT_ACTION://生成合同
                if (msg.arg1 == 1) {
                    // Here the reply payload is the id of the newly generated contract, and it
                    // replaces the order id in the page URL.
                    contractId = msg.obj.toString();
                    // This relies on the token stored by the GET_USER_TOKEN_ACTION reply, so step
                    // one must have succeeded before a contract reply arrives.
                    generateSignature(contractId, token);
                } else {
                    if (contractModel != null) {
                        contractModel.dismissProgressDialog();
                    }
                    // The dialog is closed before the toast, so a failed generation leaves no
                    // spinner on screen.
                    initToastShow("合同生成失败");
                }
                break;
            case ContractModel.GET_ADD_USER_ACTION://创建用户后重新获取token
                // This runs on any reply to addUser, success or failure, and restarts the flow
                // at step one.
                getToken();
                break;
            default:
                break;
        }
        // Returning false tells the Handler that the message was not fully handled, so its own
        // handleMessage may still run.
        return false;
    }

}
