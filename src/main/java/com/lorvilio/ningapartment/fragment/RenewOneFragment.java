/*
 * Shows a lease-renewal form for the contract passed in the fragment arguments under "entity",
 * then submits the renewal. initDatas fills the labels, marks the payment as overdue or normal,
 * and derives lastContinueDate from the expiry plus the default three months. One
 * PaymentCycleDialog serves two pickers: type 4 for renewal months and type 5 for the payment
 * cycle. The choice returns to handleMessage as message 0, which updates months, cycleTime and
 * discount. Submitting checks the months, a stored card number and how close expiry is, then posts
 * the renewal. Success shows a dialog whose tap returns to MainActivity.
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
import com.lorvilio.ningapartment.entity.CommonEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.PaymentCycleModel;
import com.lorvilio.ningapartment.model.RenewTwoModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.PaymentCycleDialog;
import com.lorvilio.ningapartment.view.ReturnHomePageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续租1
 *
 */

public class RenewOneFragment extends NingBaseFragment implements Handler.Callback ,View.OnClickListener{

    /**
     * Read from the arguments in initViews; initDatas and every later step dereference it, so
     * initViews must run first.
     */
    private SignInEntity signInEntity;
    private PaymentCycleModel paymentCycleModel;
    private PaymentCycleDialog paymentCycleDialog;
    private RenewTwoModel renewTwoModel;

    /**
     * Shown after a successful submit; a click on its inner layout is routed to onClick here.
     */
    private ReturnHomePageDialog returnHomePageDialog;
    private RelativeLayout dialog_return_home_page_relative;

    /**
     * Renewal end sent to the server: the expiry date moved forward by months, with a fixed
     * 12:00:00 time.
     */
    private String lastContinueDate;

    /**
     * months is the renewal length, cycleTime the payment cycle in months, and discount the rate
     * for that cycle. They start at three months, a one-month cycle and no discount.
     */
    private int months = 3;
    private int cycleTime = 1;
    private double discount = 1.0;

    private View view;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_renew_one;
    }

    @Override
    protected void initViews() {
        renewTwoModel = new RenewTwoModel(this,getActivity());

        // getArguments must hold a SignInEntity under "entity".
        signInEntity = (SignInEntity) getArguments().getSerializable("entity");
        paymentCycleModel = new PaymentCycleModel(this,getActivity());

        // The same dialog instance and model serve both pickers; the type set before show() is
        // read back in handleMessage to decide what a choice means.
        paymentCycleDialog = new PaymentCycleDialog(getActivity(),paymentCycleModel);

        returnHomePageDialog = new ReturnHomePageDialog(getActivity());
        returnHomePageDialog.setText("您的续租已提交，等待管理员审核");
        dialog_return_home_page_relative = returnHomePageDialog.getDialog_return_home_page_relative();
        dialog_return_home_page_relative.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        setTVText(R.id.fragment_renew_one_room_code,signInEntity.getRoomTypeName()+"-"+signInEntity.getHouseName()+"-"+signInEntity.getRoomName());
        setTVText(R.id.fragment_renew_one_date,signInEntity.getStartTime()+"至"+signInEntity.getExpireTime());

        // An empty value or the literal text "null" leaves the price label with its layout text.
        if (!TextUtils.isEmpty(signInEntity.getStarandRent()) && !"null".equals(signInEntity.getStarandRent())) {
            setTVText(R.id.fragment_renew_one_month_money,CommonUtil.getDoublePrice(signInEntity.getStarandRent()));
        }

        if (!TextUtils.isEmpty(signInEntity.getRentPrice()) && !"null".equals(signInEntity.getRentPrice())) {
            setTVText(R.id.fragment_renew_one_payment_money,CommonUtil.getDoublePrice(signInEntity.getRentPrice()));
        }

        setTVText(R.id.fragment_renew_one_payment_time,signInEntity.getPayExpireTime());

        String payExpireTime = signInEntity.getPayExpireTime();

        // The pay expiry is parsed to the minute. A time earlier than now labels the payment
        // overdue (欠费), otherwise normal (正常); an unparseable value leaves the status label unset.
        long time = System.currentTimeMillis();  //当前时间的毫秒数
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = format.parse(payExpireTime);
            long daoqi = date.getTime();//到期时间的时间戳

            long subtract = daoqi - time;

            if (subtract < 0) {
                setTVText(R.id.fragment_renew_one_payment_status,"欠费");
            }else {
                setTVText(R.id.fragment_renew_one_payment_status,"正常");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Empty, "null", "1", "1.0" and "1.00" all count as no base discount. Any other value is
        // passed with "10" to CommonUtil.getAllPrice to build the discount label.
        if (TextUtils.isEmpty(signInEntity.getBaseDiscount()) || "null".equals(signInEntity.getBaseDiscount()) || "1".equals(signInEntity.getBaseDiscount()) || "1.00".equals(signInEntity.getBaseDiscount()) || "1.0".equals(signInEntity.getBaseDiscount())) {
            setTVText(R.id.fragment_renew_one_payment_cycle,"1个月(无折扣)");
        }else {
            setTVText(R.id.fragment_renew_one_payment_cycle,"1个月("+CommonUtil.getAllPrice(signInEntity.getBaseDiscount(), "10")+"折)");
        }

        // Calendar.add on MONTH keeps the day when the target month has it and otherwise uses that
        // month's last day, so the 31st plus three months can land on the 30th. The result is then
        // reformatted with the fixed noon time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(signInEntity.getExpireTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, months);
            String result = sdf.format(calendar.getTime());
            lastContinueDate = getTime(sdf.parse(result));
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends five fields as one JSON string in the form field "data"; limitPayDays carries
     * cycleTime, the payment cycle in months, as text. A JSONException is only printed, and
     * whatever was put before it is still sent.
     */
    public void getContinueRentSaveInfo() {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("renterRoomId",signInEntity.getRenterRoomId());
            object.put("buildingId",signInEntity.getBuildingId());
            object.put("lastContinueDate",lastContinueDate);
            object.put("limitPayDays",cycleTime+"");
            object.put("oldContractId",signInEntity.getContractId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        builder.add("data", object.toString());
        paymentCycleModel.doOkRequest(PaymentCycleModel.GET_CONTINUE_RENT_SAVE_ACTION, true, true, builder);
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_renew_one_payment_months_relative,this);
        setOnClickListener(R.id.fragment_renew_one_payment_relative,this);
        setOnClickListener(R.id.fragment_renew_one_payment_cycle_relative,this);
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

    /**
     * Static and stateless: it formats only the day and appends a fixed 12:00:00, dropping any
     * time carried by the input.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time + " "+ "12:00:00";
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Message 0 is the picker's choice. It carries a CommonEntity under "entity" whose
            // type is used as a month count and whose name is the display text.
            case 0:
                CommonEntity commonEntity = (CommonEntity) msg.getData().getSerializable("entity");
                switch (paymentCycleDialog.getType()) {
                    case 4:
                        months = commonEntity.getType();
                        setTVText(R.id.fragment_renew_one_payment_months,commonEntity.getName());

                        // A change to months recomputes lastContinueDate the same way initDatas
                        // does.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = sdf.parse(signInEntity.getExpireTime());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.MONTH, months);
                            String result = sdf.format(calendar.getTime());
                            lastContinueDate = getTime(sdf.parse(result));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A payment cycle longer than the new renewal is reset to one month with
                        // the base-discount label. For example, a 6-month cycle is reset when
                        // months drops to 3.
                        if (months < cycleTime) {
                            cycleTime = 1;
                            if (TextUtils.isEmpty(signInEntity.getBaseDiscount()) || "null".equals(signInEntity.getBaseDiscount()) || "1".equals(signInEntity.getBaseDiscount()) || "1.00".equals(signInEntity.getBaseDiscount()) || "1.0".equals(signInEntity.getBaseDiscount())) {
                                setTVText(R.id.fragment_renew_one_payment_cycle,"1个月(无折扣)");
                            }else {
                                setTVText(R.id.fragment_renew_one_payment_cycle,"1个月("+CommonUtil.getAllPrice(signInEntity.getBaseDiscount(), "10")+"折)");
                            }
                        }
                        break;
                    case 5:

                        // A cycle longer than months is refused with a toast, and nothing else
                        // changes.
                        if (commonEntity.getType() <= months) {
                            cycleTime = commonEntity.getType();
                            // The label first gets the first three characters of the name; the
                            // full name replaces it only when that cycle's discount value exists.
                            setTVText(R.id.fragment_renew_one_payment_cycle,commonEntity.getName().substring(0,3));

                            // Only 1, 3, 6 and 12 map to a discount field; any other cycle keeps
                            // the previous discount. A missing value sets the discount back to 1.
                            switch (cycleTime) {
                                case 1:
                                    if (!TextUtils.isEmpty(signInEntity.getBaseDiscount()) && !"null".equals(signInEntity.getBaseDiscount())) {
                                        discount = Double.parseDouble(signInEntity.getBaseDiscount());
                                        setTVText(R.id.fragment_renew_one_payment_cycle,commonEntity.getName());
                                    }else {
                                        discount = 1;
                                    }
                                    break;
                                case 3:
                                    if (!TextUtils.isEmpty(signInEntity.getBaseDiscount3()) && !"null".equals(signInEntity.getBaseDiscount3())) {
                                        discount = Double.parseDouble(signInEntity.getBaseDiscount3());
                                        setTVText(R.id.fragment_renew_one_payment_cycle,commonEntity.getName());
                                    }else {
                                        discount = 1;
                                    }
                                    break;
                                case 6:
                                    if (!TextUtils.isEmpty(signInEntity.getBaseDiscount6()) && !"null".equals(signInEntity.getBaseDiscount6())) {
                                        discount = Double.parseDouble(signInEntity.getBaseDiscount6());
                                        setTVText(R.id.fragment_renew_one_payment_cycle,commonEntity.getName());
                                    }else {
                                        discount = 1;
                                    }

                                    break;
                                case 12:
                                    if (!TextUtils.isEmpty(signInEntity.getBaseDiscount12()) && !"null".equals(signInEntity.getBaseDiscount12())) {
                                        discount = Double.parseDouble(signInEntity.getBaseDiscount12());
                                        setTVText(R.id.fragment_renew_one_payment_cycle,commonEntity.getName());
                                    }else {
                                        discount = 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            initToastShow("缴费周期不能大于租期！");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PaymentCycleModel.GET_CONTINUE_RENT_SAVE_ACTION:
                paymentCycleModel.dismissProgressDialog();
                // An arg1 of 1 means the renewal was saved.
                if (msg.arg1 == 1) {
                    returnHomePageDialog.show();
                }else {
                    initToastShow("提交失败！");
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_return_home_page_relative:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
                // activities above it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.fragment_renew_one_payment_months_relative:
                paymentCycleDialog.setType(4);
                paymentCycleDialog.show();
                break;
            case R.id.fragment_renew_one_payment_cycle_relative:
                if (signInEntity != null) {
                    // The contract is handed to the dialog before the cycle picker opens.
                    paymentCycleDialog.setSignInEntity(signInEntity);
                }
                paymentCycleDialog.setType(5);
                paymentCycleDialog.show();
                break;
            case R.id.fragment_renew_one_payment_relative:
                // Since months starts at 3, it is 0 only if the picker returned a type of 0.
                if (months == 0) {
                    initToastShow("请选择续租月数");
                }else {
                    // A stored CARDNUM stands for finished real-name verification; without it the
                    // user gets a prompt instead of a request.
                    if (!TextUtils.isEmpty(SharedPreferencesTool.getStringData("CARDNUM","",getActivity()))) {
                        // The day count that CommonUtil.getSubTime gives between now and the
                        // contract expiry must be 15 or less, which matches the toast saying
                        // renewal opens 15 days before the contract ends.
                        int day = Integer.parseInt(CommonUtil.getSubTime(CommonUtil.getDateTime(),signInEntity.getExpireTime()));
                        if (day <= 15) {
                            getContinueRentSaveInfo();
                        }else {
                            initToastShow("合同到期前15天才能续租");
                        }
                    }else {
                        initToastShow("您当前还没有实名认证，前往个人中心实名认证");
                    }
                }
                break;
            default:
                break;
        }

    }
}
