/*
 * Shows a fixed external web page in a WebView under a title bar whose back icon closes the
 * screen. initDatas enables JavaScript, zoom with hidden controls and wide-viewport fitting, then
 * loads the page. The custom WebViewClient keeps followed links inside the same view. A
 * ContractModel is also created with this activity as callback; addUser posts a fixed form through
 * it, and the reply is handled in handleMessage.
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

import okhttp3.FormBody;

public class HouseMovingActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    private WebView webView;
    private ContractModel contractModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_house_moving;
    }

    @Override
    protected void initViews() {
        // ContractModel reports replies to this activity through Handler.Callback; only addUser
        // sends requests through it here.
        contractModel = new ContractModel(this, this);

        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.house_moving));
        webView = (WebView) findViewById(R.id.activity_house_moving_webview);
    }

    @Override
    protected void initDatas() {
        // Query values are already percent-encoded, so the string goes to loadUrl unchanged.
        String urlStr = "http://wap.lanxiniu.com/WapIndex/priceInfo?city_name=%E5%8C%97%E4%BA%AC&orderType=5&fr=ayibang";
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 启用WebView的缩放功能
        webSettings.setSupportZoom(true);
        // 提供内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 用于自适应窗口
        webSettings.setLoadWithOverviewMode(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 使WebViewClient通知当前WebView加载指定的URL
        webView.setWebViewClient(new WebViewClient() {
            // 在当前WebView内加载链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        // 加载首页
        webView.loadUrl(urlStr);
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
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
        }
    }

    /**
     * Posts a fixed set of form fields under GET_ADD_USER_ACTION. The result only produces a toast in
     * handleMessage.
     */
    public void addUser() {
        FormBody.Builder builder = new FormBody.Builder();
        // Every value is a fixed literal; none comes from user input or preferences.
        builder.add("appId", "YOUR_APP_ID");
        builder.add("password", "YOUR_PASSWORD");
        builder.add("appUserId", "YOUR_APP_USER_ID");
        builder.add("cellNum", "13800000000");
        builder.add("userType", "2");
        builder.add("userName", "示例科技有限公司");
        builder.add("certifyNumber", "YOUR_CERTIFY_NUMBER");
        builder.add("createSignature", "0");
        builder.add("certifyType", "4");
        contractModel.doOkRequest(ContractModel.GET_ADD_USER_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to addUser. arg1 == 1 means success.
            case ContractModel.GET_ADD_USER_ACTION:
                // Dismissed before the branch so the progress dialog closes for both outcomes.
                contractModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    initToastShow("添加成功！");
                } else {
                    initToastShow("添加失败！");
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
