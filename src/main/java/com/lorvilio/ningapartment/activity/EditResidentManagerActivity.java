/*
 * Form screen for a resident: name, phone and ID number are validated, then sent to the server as
 * one JSON "data" field. validateInfo reduces the form to a result code, and validateResult maps
 * that code to a toast or to saveResidentData. The reply comes back through handleMessage, which
 * on success posts an EditResidentManagerEvent on EventBus and closes, and on failure shows the
 * server text in a dialog. initViews loads the renter id from preferences and the sign-in entity
 * whose room id is sent, so it must run before any save.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.ResidentManagerEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.event.EditResidentManagerEvent;
import com.lorvilio.ningapartment.model.ResidentManagerModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.IdCardCheckUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EditResidentManagerActivity extends NingApartmentBaseActivity implements
        View.OnClickListener, Handler.Callback {

    private ResidentManagerModel residentManagerModel;
    /**
     * renterId comes from the "USERID" preference, empty when none is stored.
     */
    private String renterId, renterFamilyId;
    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    private ResidentManagerEntity entity;
    private SignInEntity signInEntity;
    private Bundle bundle;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_edit_resident_manager;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.editor_resident));

        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getResources().getString(R.string.preservation));

        residentManagerModel = new ResidentManagerModel(this, this);
        renterId = SharedPreferencesTool.getStringData("USERID", "", this);
        bundle = getIntent().getExtras();
        // Expects an "entity" extra holding a SignInEntity; its room id is read at save time.
        signInEntity = (SignInEntity) bundle.getSerializable("entity");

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
        setOnClickListener(R.id.activity_right_bnt, this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                // Hides the keyboard before closing so it does not stay over the previous screen.
                CommonUtil.keepSoftKeyboardHide(this, v.getWindowToken());
                closeActivity();
                break;
            case R.id.activity_right_bnt:
                validateResult(validateInfo());
                break;
            // Both dialog buttons only dismiss; here the dialog only shows a save error.
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                break;
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure decides the code: 0 empty name, 1 empty
     * phone, 2 empty ID, 3 bad phone, 4 ID rejected, 5 all passed. A form with an empty name and a
     * bad phone returns 0, because emptiness is checked before format.
     */
    public int validateInfo() {
        int type = 0;
        if (TextUtils.isEmpty(getTextStr(R.id.activity_edit_resident_manager_name, 2))) {
            type = 0;
        } else if (TextUtils.isEmpty(getTextStr(R.id.activity_edit_resident_manager_phone, 2))) {
            type = 1;
        } else if (TextUtils.isEmpty(getTextStr(R.id.activity_edit_resident_manager_cardnum, 2))) {
            type = 2;
        } else if (!CommonUtil.checkMobile(getTextStr(R.id.activity_edit_resident_manager_phone, 2))) {
            type = 3;
        } else if (!IdCardCheckUtil.IDCardValidate(getTextStr(R.id.activity_edit_resident_manager_cardnum, 2)).equals("有效")) {
            type = 4;
        } else {
            type = 5;
        }
        return type;
    }

    public void validateResult(int type) {
        switch (type) {
            case 0:
                initToastShow(getString(R.string.user_name_empty));
                break;
            case 1:
                initToastShow(getString(R.string.phone_empty));
                break;
            case 2:
                initToastShow(getString(R.string.id_card_number_empty));
                break;
            case 3:
                initToastShow(getString(R.string.invalid_phone_number_input));
                break;
            case 4:
                initToastShow(getString(R.string.id_number_not_right_format));
                break;
            case 5:
                // Fields are read again from the views, so the values sent are the ones on screen
                // at submit time.
                saveResidentData(renterId,
                        getTextStr(R.id.activity_edit_resident_manager_name, 2),
                        getTextStr(R.id.activity_edit_resident_manager_phone, 2),
                        getTextStr(R.id.activity_edit_resident_manager_cardnum, 2),
                        signInEntity.getRenterRoomId());
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to saveResidentData.
            case ResidentManagerModel.ACTION_GET_SAVE_COMMON__ACTION:
                residentManagerModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    EditResidentManagerEvent event = new EditResidentManagerEvent();
                    // Subscribers to EditResidentManagerEvent receive typeEdit 1 before this
                    // screen closes.
                    event.setTypeEdit(1);
                    EventBus.getDefault().post(event);
                    closeActivity();
                } else {
                    // On failure msg.obj carries the text to show, and toString is called on it
                    // directly.
                    consumPromptDialog.setText(msg.obj.toString(), getString(R.string.dialog_prompt), getString(R.string.dialog_cancel), getString(R.string.dialog_ensure));
                    consumPromptDialog.show();
                }
                break;
        }
        return false;
    }

    public void saveResidentData(String renterId, String userName, String phone, String cardNum, String rentRoomId) {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        // A JSONException is only printed, so the request still goes out with whatever keys were
        // put before it.
        try {
            object.put("renterId", renterId);
            object.put("name", userName);
            object.put("phone", phone);
            object.put("idCard", cardNum);
            object.put("rentRoomId", rentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All fields travel as one JSON string under the form key "data".
        builder.add("data", object.toString());
        residentManagerModel.doOkRequest(ResidentManagerModel.ACTION_GET_SAVE_COMMON__ACTION, true, true, builder);
    }
}
