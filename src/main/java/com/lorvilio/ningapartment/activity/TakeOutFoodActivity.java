/*
 * Info page with one call button. A tap asks for CALL_PHONE through the base activity's
 * requestPermission, and permissionSuccess then fills in and shows a ConsumPromptDialog.
 * Confirming in the dialog starts a direct call to phone; cancelling only dismisses it. The
 * dialog's two buttons share this activity's onClick with the page's own views.
 * BodybuildingActivity reuses this page and changes phone and the texts after super.initViews.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;

/**
 * 上门取送: an info page with one call button, as NingTravelActivity.
 */
public class TakeOutFoodActivity extends NingApartmentBaseActivity implements View.OnClickListener {

    private RelativeLayout dialog_consum_prompt_ensure_bnt; //拨打电话
    private RelativeLayout dialog_consum_prompt_cancel_bnt; //取消拨打电话
    private ConsumPromptDialog consumPromptDialog; //拨打电话弹框页面
    /**
     * protected so a subclass can replace the number in initViews; it is read when the dialog is
     * filled and when the call starts.
     */
    protected String phone = "0000-00000004"; //电话

    @Override
    protected int initLayoutId() {
        return R.layout.activity_take_out_food;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getString(R.string.take_out_food));
        // Built once and reused for every call request, with its buttons wired here before any
        // click can reach them.
        consumPromptDialog = new ConsumPromptDialog(this);
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_take_out_food_call, this);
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
            case R.id.activity_take_out_food_call: //拨打电话
                // Request code 15 comes back through permissionSuccess, and only there is the
                // dialog shown; on denial, permissionFail stays the base no-op and nothing
                // appears.
                requestPermission(new String[]{"android.permission.CALL_PHONE"}, 15);
                break;
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                // ACTION_CALL dials at once, which needs the CALL_PHONE grant obtained earlier;
                // the tel: URI is built from phone as it stands.
                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
                break;
        }
    }

    /**
     * 获取拨打电话权限成功
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // The text is set again before each show, so the current phone is always the one
        // displayed.
        consumPromptDialog.setText(phone, getString(R.string.dialog_call_tips),
                getString(R.string.dialog_cancel), getString(R.string.dialog_call));
        consumPromptDialog.show();
    }
}
