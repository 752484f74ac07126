/*
 * Sends the text typed in the feedback box to the server, together with the stored user id and
 * phone. The submit button calls getFeedBack to build the request, and the model posts it.
 * handleMessage receives the reply under the same action code, closing the screen on success or
 * showing a toast on failure.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.model.FeedBackModel;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    private FeedBackModel feedBackModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViews() {
        feedBackModel = new FeedBackModel(this, this);

        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.feed_back));
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getResources().getString(R.string.submit));
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_right_bnt, this);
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
            case R.id.activity_right_bnt:
                getFeedBack();
                break;
        }
    }

    /**
     * A missing preference falls back to an empty string, so the request is still sent without a
     * stored login.
     */
    public void getFeedBack() {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("renterId", SharedPreferencesTool.getStringData("USERID", "", this));
            object.put("phone", SharedPreferencesTool.getStringData("PHONE", "", this));
            object.put("content", getTextStr(R.id.activity_feed_back_edit, 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is one JSON string under the form key "data".
        builder.add("data", object.toString());
        feedBackModel.doOkRequest(FeedBackModel.GET_FEED_BACK_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FeedBackModel.GET_FEED_BACK_ACTION:
                // The progress dialog is dismissed before branching, so it closes whether the
                // submit succeeded or not.
                feedBackModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    closeActivity();
                } else {
                    initToastShow("提交失败！");
                }
                break;
        }
        return false;
    }
}
