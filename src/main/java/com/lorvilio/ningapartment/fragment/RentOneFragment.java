/*
 * Shows a room's lease, rent, utility balances and deposit, and lets the tenant apply to move out
 * on a chosen date. The room record arrives as the "entity" argument. initDatas fills the views
 * and builds three dialogs: a date picker, a confirm prompt and a notice that leads home, and
 * onClick handles taps from the layout and from those dialogs' buttons. The flow runs: pick a
 * date, which is validated and stored in checkOutTimeStr, then submit, confirm and
 * applyRefundRent. A successful reply shows the notice, whose tap returns to MainActivity with the
 * screens above it cleared.
 */
package com.lorvilio.ningapartment.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.RentModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.view.CheckInDateDialog;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;
import com.lorvilio.ningapartment.view.ReturnHomePageDialog;

import okhttp3.FormBody;

public class RentOneFragment extends NingBaseFragment implements View.OnClickListener,Handler.Callback{

    private SignInEntity signInEntity;
    private CheckInDateDialog checkInDateDialog;
    private RelativeLayout activity_pick_ensure_bnt;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;
    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_return_home_page_relative;
    private ReturnHomePageDialog returnHomePageDialog;
    private int flag=0;
    private  RentModel rentModel;
    /**
     * The chosen move-out time with noon appended; it stays null until a picked date passes both
     * checks, and the submit button requires it.
     */
    private String checkOutTimeStr;
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_rent_one;
    }

    @Override
    protected void initViews() {
        signInEntity = (SignInEntity) getArguments().getSerializable("entity");
        // The model is built with this fragment as its callback, so its replies arrive in
        // handleMessage.
        rentModel=new RentModel( this,getActivity());
    }

    @Override
    protected void initDatas() {
        setTVText(R.id.fragment_rent_one_room_code,signInEntity.getRoomTypeName()+"-"+signInEntity.getHouseName()+"-"+signInEntity.getRoomName());
        setTVText(R.id.fragment_rent_one_lease_time,signInEntity.getStartTime()+"至"+signInEntity.getExpireTime());
        // A missing rent, or the literal text "null", leaves the monthly rent view as laid out.
        if(!TextUtils.isEmpty(signInEntity.getStarandRent())&&!"null".equals(signInEntity.getStarandRent()))
            setTVText(R.id.fragment_rent_one_month_money, CommonUtil.getDoublePrice(signInEntity.getStarandRent()));
        setTVText(R.id.fragment_rent_one_date,signInEntity.getPayExpireTime());
        // The arrears label (欠费) is set when getSubTime from the pay expiry to now is positive,
        // the same test the pay screen reads as the first time being earlier; otherwise the status
        // view keeps its layout text.
        if(!"null".equals(signInEntity.getPayExpireTime())&&!TextUtils.isEmpty(signInEntity.getPayExpireTime())) {
            if (Integer.parseInt(CommonUtil.getSubTime(signInEntity.getPayExpireTime(), CommonUtil.getDateTime())) > 0) {
                setTVText(R.id.fragment_rent_one_status,"欠费");
            }
        }
        if(!TextUtils.isEmpty(signInEntity.getWaterFee())&&!"null".equals(signInEntity.getWaterFee())) {
            setTVText(R.id.fragment_rent_one_water_balance, CommonUtil.getDoublePrice(signInEntity.getWaterFee()));
            // A balance counts as owing only when the integer divided by 100 is below zero.
            // Integer division truncates toward zero, so -50 gives 0 and is not flagged, while
            // -150 gives -1 and is. The balance must be an integer string, or parseInt throws.
            if (Integer.parseInt(signInEntity.getWaterFee()) / 100 < 0){
                setTVText(R.id.fragment_rent_one_status,"欠费");
            }
        }else
            setTVText(R.id.fragment_rent_one_water_balance,"0");

        if(!TextUtils.isEmpty(signInEntity.getElectricity())&&!"null".equals(signInEntity.getElectricity())) {
            setTVText(R.id.fragment_rent_one_ele_balance, CommonUtil.getDoublePrice(signInEntity.getElectricity()));
            if (Integer.parseInt(signInEntity.getElectricity()) / 100 < 0) {
                setTVText(R.id.fragment_rent_one_status,"欠费");
            }
        }else
            setTVText(R.id.fragment_rent_one_ele_balance,"0");
        if(!TextUtils.isEmpty(signInEntity.getDeposit())&&!"null".equals(signInEntity.getDeposit())) {
            setTVText(R.id.fragment_rent_one_deposit_balance, CommonUtil.getDoublePrice(signInEntity.getDeposit()));
        }else
            setTVText(R.id.fragment_rent_one_deposit_balance,"0");

        // The picker starts at the current date; its ensure button is taken out so that this
        // fragment handles the confirmation.
        checkInDateDialog=new CheckInDateDialog(getActivity(), CommonUtil.getDateTime());
        checkInDateDialog.setTitle();
        activity_pick_ensure_bnt=checkInDateDialog.getEnsureView();
        activity_pick_ensure_bnt.setOnClickListener(this);
        consumPromptDialog=new ConsumPromptDialog(getActivity());
        consumPromptDialog.setText(getString(R.string.dialog_make_sure_check_out),
                getString(R.string.dialog_check_out_tips),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ensure));
        returnHomePageDialog=new ReturnHomePageDialog(getActivity());
        returnHomePageDialog.setText("您的退租申请已提交，等待管理员审核");
        dialog_return_home_page_relative=returnHomePageDialog.getDialog_return_home_page_relative();
        dialog_return_home_page_relative.setOnClickListener(this);
        dialog_consum_prompt_ensure_bnt=consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt=consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
        // Until a date is picked, the move-out view shows the contract expiry; a valid pick
        // overwrites it.
        setTVText(R.id.fragment_rent_one_balance,signInEntity.getExpireTime());
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_rent_one_bnt,this);
        setOnClickListener(R.id.fragment_rent_one_relative,this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initFragments() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_pick_ensure_bnt:
                // The dialog closes first, so a rejected date only shows a toast and the tenant
                // must reopen the picker.
                checkInDateDialog.dismiss();
                //判断选择的时间是否大于到期时间
                if(Integer.parseInt(CommonUtil.getSubTime(checkInDateDialog.getTime(),signInEntity.getExpireTime()))>0){
                    //判断当前时间到用户期望退租时间
                    if(Integer.parseInt(CommonUtil.getSubTime(CommonUtil.getDateTime(),checkInDateDialog.getTime()))>=0
                            &&Integer.parseInt(CommonUtil.getSubTime(CommonUtil.getDateTime(),checkInDateDialog.getTime()))<31){
                        // A valid pick, e.g. ten days ahead and before the expiry, stores the date
                        // with 12:00:00 for the request and shows it with minutes only.
                        checkOutTimeStr=checkInDateDialog.getTime()+" 12:00:00";
                        setTVText(R.id.fragment_rent_one_balance,checkInDateDialog.getTime()+" 12:00");
                    }else{
                        initToastShow("请选择从当前时间一个月以后的时间段！");
                    }
                }else{
                    initToastShow("退租时间不能大于合同到期时间");
                }
                break;
            case R.id.fragment_rent_one_relative:
                checkInDateDialog.show();
                break;
            case R.id.fragment_rent_one_bnt:
               // Submitting needs a validated date; the prompt's ensure button then sends the
               // request.
               if(!TextUtils.isEmpty(checkOutTimeStr)){
                   consumPromptDialog.show();
               }else{
                   initToastShow("请选择退租时间");
               }
                break;

            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                // Sends the room binding with the stored move-out time.
                applyRefundRent(signInEntity.getRenterRoomId(),checkOutTimeStr);
                break;
            case R.id.dialog_return_home_page_relative:
                returnHomePageDialog.dismiss();
                Intent intent=new Intent();
                intent.setClass(getActivity(),MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
    //提交退租申请
    public void applyRefundRent(String renterRoomId,String checkOutTimeStr){
        FormBody.Builder builder = new FormBody.Builder();
            // These are sent as plain form fields, not as a JSON "data" string like the renewal
            // and payment requests.
            builder.add("renterRoomId",renterRoomId);
            builder.add("checkOutTimeStr",checkOutTimeStr);
        rentModel.doOkRequest(RentModel.GET_SAVE_REFUNDRENT_INFO,true,true,builder);
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case RentModel.GET_SAVE_REFUNDRENT_INFO:
                rentModel.dismissProgressDialog();
                if(msg.arg1==1){
                    // Success shows the notice; only a tap on it leads back home.
                    returnHomePageDialog.show();
                }else{
                    initToastShow("提交失败！");
                }
                break;
        }
        return false;
    }
}
