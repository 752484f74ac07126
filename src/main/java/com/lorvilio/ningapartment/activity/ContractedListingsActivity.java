/*
 * Runs the booking screen for one room. It reads a search result, a room type and a room detail
 * from the launching Intent, shows the prices, and posts a booking request. Price state lives in
 * shared fields (discount, rent, propertyFee, total, leaseTermTime, cycleTime). initDatas sets
 * them from the extras read in initViews, and handleMessage recomputes them whenever the
 * payment-cycle dialog reports a lease term or a payment cycle. onClick opens the dialogs or calls
 * getRenterRoomAdd, which posts whatever those fields hold at that moment. Replies from the dialog
 * and the network come back to handleMessage, keyed by message code.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.ApartmentDetailEntity;
import com.lorvilio.ningapartment.entity.CommonEntity;
import com.lorvilio.ningapartment.entity.NingSearchResultChildEntity;
import com.lorvilio.ningapartment.entity.NingSearchResultEntity;
import com.lorvilio.ningapartment.entity.PersonalInformationEntity;
import com.lorvilio.ningapartment.model.ContractedListingsModel;
import com.lorvilio.ningapartment.model.PaymentCycleModel;
import com.lorvilio.ningapartment.model.PersonalInformationModel;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.CheckInDateDialog;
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
 * 签约房源
 */
public class ContractedListingsActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    // 按钮事件点击View
    private ImageView activity_contracted_listings_image;
    /**
     * Taken from checkInDateDialog in initDatas; its clicks reach onClick under
     * activity_pick_ensure_bnt.
     */
    private RelativeLayout activity_pick_ensure_bnt; // 选择日期----确认按钮
    /**
     * Taken from returnHomePageDialog in initViews; clicking it closes the dialog and opens
     * MainActivity.
     */
    private RelativeLayout dialog_return_home_page_relative; // 确定跳转首页

    // 实体类
    private CheckInDateDialog checkInDateDialog;
    private ReturnHomePageDialog returnHomePageDialog;
    private PaymentCycleDialog paymentCycleDialog;
    private ContractedListingsModel contractedListingsModel;
    private PaymentCycleModel paymentCycleModel;
    private NingSearchResultEntity ningSearchResultEntity;
    private NingSearchResultChildEntity ningSearchResultChildEntity;
    private ApartmentDetailEntity apartmentDetailEntity;
    private PersonalInformationEntity entity;
    private PersonalInformationModel personalInformationModel;

    // 变量
    private String date;
    /**
     * Default check-in day: getDateTime() for status 1 or 4, or getNDateTime(arriveTime, 1) for
     * status 3, and null for any other status. It is the reference for the range check on a picked
     * day, and it becomes the start day while the field date, set only by an accepted pick, is
     * still empty.
     */
    private String time;
    /**
     * Formatted sum shown in activity_contracted_listings_total; recomputed in initDatas and on
     * each accepted dialog choice, and not put into the request.
     */
    private String total;
    /**
     * Sent as "property". It starts as one month's property fee and is recomputed with the month
     * count of each accepted cycle.
     */
    private String propertyFee; // 物业费-----逻辑计算结果

    /**
     * Lease term in months, default 3. getRenterRoomAdd adds it to the start day to get
     * expireTime, confirm refuses to book while it is 0, and a payment cycle longer than it is
     * refused.
     */
    private int leaseTermTime = 3; // 租期时长
    /**
     * Payment cycle in months, default 1. It is sent as limitPayDays and selects the base discount
     * field for 1, 3, 6 or 12.
     */
    private int cycleTime = 1; // 缴费周期时长
    private String waterFee = "100";
    private String electricityFee = "200";
    private String deposit = "0.00";
    private String rent = "0.00";
    /**
     * Multiplier on the monthly price for rent, deposit and starandRent; 1.00 leaves prices
     * unchanged.
     */
    private double discount = 1.00;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_contracted_listings;
    }

    @Override
    protected void initViews() {
        // Both models must exist before getUserInfo, which sends its request through
        // personalInformationModel.
        contractedListingsModel = new ContractedListingsModel(this, this);
        personalInformationModel = new PersonalInformationModel(this, this);
        getUserInfo();

        // All three entities must be present under these keys, since initDatas dereferences each
        // of them.
        Bundle bundle = getIntent().getExtras();
        ningSearchResultEntity = (NingSearchResultEntity) bundle.getSerializable("ningSearchResultEntity");
        ningSearchResultChildEntity = (NingSearchResultChildEntity) bundle.getSerializable("ningSearchResultChildEntity");
        apartmentDetailEntity = (ApartmentDetailEntity) bundle.getSerializable("apartmentDetailEntity");

        activity_contracted_listings_image = findView(R.id.activity_contracted_listings_image);

        setVisible(R.id.activity_title_leftimg, true);

        // Built here but shown only after a successful booking reply in handleMessage.
        returnHomePageDialog = new ReturnHomePageDialog(this);
        returnHomePageDialog.setText("您的订单已提交，等待管理员审核");
        dialog_return_home_page_relative = returnHomePageDialog.getDialog_return_home_page_relative();
        dialog_return_home_page_relative.setOnClickListener(this);


    }

    /**
     * Fills the summary from the three entities and sets the starting price state for a one-month
     * cycle. Rent and deposit are price × discount, and total is twice that plus the fixed "30000"
     * term and the raw property value. Example: price 2000 with base discount 0.9 shows rent and
     * deposit 1800, so total is 3600 plus those two terms.
     */
    @Override
    protected void initDatas() {

        // 租赁详情头部图片
        if (ningSearchResultChildEntity.getItems().size() != 0)
            Glide.with(this).load("http://www.apartment-images.example" + ningSearchResultChildEntity.getItems().get(0).getUrl()).override(120, 120).into(activity_contracted_listings_image);

        // 租赁详情标题
        setTVText(R.id.activity_contracted_listings_room_type, ningSearchResultChildEntity.getName() + "-" + apartmentDetailEntity.getNumber());
        // 租赁详情价格
        setTVText(R.id.activity_contracted_listings_price, "¥" + CommonUtil.getDoublePrice(apartmentDetailEntity.getPrice()) + "元/月");
        // 租赁详情区域
        setTVText(R.id.activity_contracted_listings_area, ningSearchResultEntity.getEntity().getBuildingAddress());
        // 租赁详情地址
        setTVText(R.id.activity_contracted_listings_address, ningSearchResultEntity.getEntity().getBuildingName());
        // 设置标题名字
        setTVText(R.id.activity_title_name, getResources().getString(R.string.contracted_listings));

        // 物业费------不打折
        if (!TextUtils.isEmpty(ningSearchResultChildEntity.getProperty()) && !"null".equals(ningSearchResultChildEntity.getProperty())) {
            // The label is set only when a property value exists; otherwise the layout's own text
            // stays.
            setTVText(R.id.activity_contracted_listings_property_fee, "¥" + CommonUtil.getDoublePrice(ningSearchResultChildEntity.getProperty()));
        }
        // Empty or "null" property counts as 0, as getDoublePrice1 reads it; a decimal keeps its
        // value. The × 1 stands for one month.
        propertyFee = CommonUtil.getAllPrice("" + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty()), "1");
        // 支付周期
        paymentCycleModel = new PaymentCycleModel(this, this);

        // checkInDateDialog and time are created only for status 1, 3 or 4; every later use of the
        // dialog depends on one of these branches having run.
        if ("1".equals(apartmentDetailEntity.getStatus()) || "4".equals(apartmentDetailEntity.getStatus())) {
            time = CommonUtil.getDateTime();
            checkInDateDialog = new CheckInDateDialog(this, time);
        } else if ("3".equals(apartmentDetailEntity.getStatus())) {
            time = CommonUtil.getNDateTime(apartmentDetailEntity.getArriveTime(), 1);
            checkInDateDialog = new CheckInDateDialog(this, time);
        }

        // Shows the default check-in day before the user picks one.
        setTVText(R.id.activity_contracted_listings_check_in_date, time);

        // Empty, "null", "1", "1.0" and "1.00" all count as no discount and keep discount at 1.00;
        // any other text goes to the parsing branch.
        double totalMoney;
        // 判断当前租期是否有折扣
        if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount()) || "1".equals(ningSearchResultEntity.getEntity().getBaseDiscount())
                || "1.00".equals(ningSearchResultEntity.getEntity().getBaseDiscount())
                || "1.0".equals(ningSearchResultEntity.getEntity().getBaseDiscount())) {
            // The monthly price is added twice, matching the deposit and rent labels. The property
            // term here uses the raw property value rather than propertyFee.
            totalMoney = CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice())
                    + CommonUtil.getDoublePrice1("30000") + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty());

            // Full price, since discount is still 1.00 in this branch.
            setTVText(R.id.activity_contracted_listings_deposit, "¥" + CommonUtil.getDoublePrice(apartmentDetailEntity.getPrice()));

            // 租赁月租金
            if (!TextUtils.isEmpty(apartmentDetailEntity.getPrice()) && !"null".equals(apartmentDetailEntity.getPrice())) {
                setTVText(R.id.activity_contracted_listings_rent, "¥" + CommonUtil.getDoublePrice(apartmentDetailEntity.getPrice()));
                // If the price is empty or "null", rent stays "0.00", and that is what payRent
                // sends.
                rent = apartmentDetailEntity.getPrice();
            }

            // 缴费周期:1个月
            setTVText(R.id.activity_contracted_listings_cycle_time, "1个月(无折扣)");
        } else {

            // Any text reaching here must be numeric, because Double.parseDouble throws
            // NumberFormatException otherwise. The value is kept, so a booking made without
            // opening the cycle dialog still uses it.
            discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount());

            // 缴费周期:1个月
            setTVText(R.id.activity_contracted_listings_cycle_time, "1个月" + "(" + CommonUtil.getAllPrice(ningSearchResultEntity.getEntity().getBaseDiscount(), "10") + "折)");

            // 押金
            setTVText(R.id.activity_contracted_listings_deposit, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount));

            // 租赁月租金
            if (!TextUtils.isEmpty(apartmentDetailEntity.getPrice()) && !"null".equals(apartmentDetailEntity.getPrice())) {
                setTVText(R.id.activity_contracted_listings_rent, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount));
                // rent holds the unformatted product as Java number text; only the label goes
                // through getDoublePrice.
                rent = "" + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount;
            }

            totalMoney = CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount
                    + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount
                    + CommonUtil.getDoublePrice1("30000") + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty());
        }

        // 合计
        total = CommonUtil.getDoublePrice(String.valueOf(totalMoney));
        // total is kept as a string so that handleMessage can overwrite it with each new
        // selection.
        setTVText(R.id.activity_contracted_listings_total, "¥" + total);


        // Relies on checkInDateDialog from the status branch above; the ensure button reports to
        // this activity's onClick.
        activity_pick_ensure_bnt = checkInDateDialog.getEnsureView();
        activity_pick_ensure_bnt.setOnClickListener(this);


        // Created last, with paymentCycleModel. Which field a reply changes depends on the type
        // that onClick sets before showing the dialog.
        paymentCycleDialog = new PaymentCycleDialog(this, paymentCycleModel);
    }

    /**
     * Routes the title back image and the four booking rows to onClick.
     */
    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_contracted_listings_check_in, this); // 签约入住(日历)
        setOnClickListener(R.id.activity_contracted_listings_lease_term, this); // 租期
        setOnClickListener(R.id.activity_contracted_listings_cycle, this); // 缴费周期
        setOnClickListener(R.id.activity_contracted_listings_confirm, this); // 确定
    }

    @Override
    protected void initAdapter() {

    }

    /**
     * Dispatches clicks from the layout and from the two dialogs' buttons, which are all wired to
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_contracted_listings_check_in: // 签约入住(日历)
                checkInDateDialog.show();
                break;
            case R.id.activity_contracted_listings_lease_term: // 租期
                // Type 1 makes handleMessage treat the next choice as a lease term. handleMessage
                // reads the type when the reply arrives, so it must be set before show.
                paymentCycleDialog.setType(1);
                paymentCycleDialog.show();
                break;
            case R.id.activity_contracted_listings_cycle: // 缴费周期
                // Hands the search result to the dialog, then type 0 marks the next choice as a
                // payment cycle.
                paymentCycleDialog.setNingSearchResultEntity(ningSearchResultEntity);
                paymentCycleDialog.setType(0);
                paymentCycleDialog.show();
                break;
            case R.id.activity_contracted_listings_confirm: // 确定
                // Only 0 is refused; because leaseTermTime starts at 3, confirming without picking
                // a term books 3 months.
                if (leaseTermTime != 0) {
                    getRenterRoomAdd();
                } else {
                    initToastShow("租期不能为空！");
                }

                break;
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_pick_ensure_bnt: // 选择日期----确认按钮
                // The dialog closes before validation, so a refused day needs a new pick.
                checkInDateDialog.dismiss();

                if ("1".equals(apartmentDetailEntity.getStatus()) || "4".equals(apartmentDetailEntity.getStatus())) {
                    // getSubTime(time, picked), parsed as an int, must lie in 0..6: 6 is accepted,
                    // while 7 or a negative value shows the toast and leaves date unchanged.
                    // Status 3 applies the same rule below.
                    if (Integer.parseInt(CommonUtil.getSubTime(time, checkInDateDialog.getTime())) >= 0 && Integer.parseInt(CommonUtil.getSubTime(time, checkInDateDialog.getTime())) < 7) {
                        date = checkInDateDialog.getTime();
                        setTVText(R.id.activity_contracted_listings_check_in_date, checkInDateDialog.getTime());
                    } else {
                        initToastShow("签约入住日期不能超过7天");
                    }
                } else if ("3".equals(apartmentDetailEntity.getStatus())) {

                    if (Integer.parseInt(CommonUtil.getSubTime(time, checkInDateDialog.getTime())) >= 0 && Integer.parseInt(CommonUtil.getSubTime(time, checkInDateDialog.getTime())) < 7) {
                        date = checkInDateDialog.getTime();
                        setTVText(R.id.activity_contracted_listings_check_in_date, checkInDateDialog.getTime());
                    } else {
                        initToastShow("签约入住日期不能超过7天");
                    }
                }

                break;
            case R.id.dialog_return_home_page_relative:
                returnHomePageDialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Formats only the calendar day, in the default time zone, and appends a fixed noon time. So
     * startTime and expireTime always read yyyy-MM-dd 12:00:00, whatever hour the Date holds.
     */
    public static String getTime(Date date) { // yyyy-MM-dd HH:mm:ss
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date) + " 12:00:00";
    }

    /**
     *  获取用户信息
     */
    public void getUserInfo() {

        // Falls back to an empty userId when none is stored, and the request is still sent.
        String userId = SharedPreferencesTool.getStringData("USERID", "", this);

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("userId", userId);

        // Answered in handleMessage under ACTION_GET_INFORMATION_ACTION. The booking request uses
        // code 1 and the dialog selection uses 0.
        personalInformationModel.doOkRequest(PersonalInformationModel.ACTION_GET_INFORMATION_ACTION, true, true, builder);
    }

    /**
     * 房间预定
     */
    public void getRenterRoomAdd() {

        // Builds one JSON object from the current fields and posts it as the form field "data";
        // the reply returns in handleMessage under code 1.
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("roomId", apartmentDetailEntity.getRoomId());

            object.put("roomName", apartmentDetailEntity.getNumber());

            object.put("mobileNo", SharedPreferencesTool.getStringData("PHONE", "", ContractedListingsActivity.this));

            // A ParseException stops the remaining puts, but the object holding roomId, roomName
            // and mobileNo is still sent below.
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // The start day is the accepted pick in date, otherwise the default time.
                // SimpleDateFormat.parse(String) reads the leading yyyy-MM-dd and ignores any
                // trailing text.
                Date now;
                if (TextUtils.isEmpty(date)) {
                    now = sdf.parse(time);
                } else {
                    now = sdf.parse(date);
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // Calendar keeps the day of the month when adding months and clamps it to a
                // shorter month. With the default of 3, day D of month M becomes day D of month
                // M+3, and the 31st landing in a 30-day month becomes the 30th.
                calendar.add(Calendar.MONTH, leaseTermTime);

                // signTime comes straight from getDateTime1 and, unlike the two times below, does
                // not pass through getTime.
                object.put("signTime", CommonUtil.getDateTime1());

                if (TextUtils.isEmpty(date)) {
                    object.put("startTime", getTime(sf.parse(time)));
                } else {
                    object.put("startTime", getTime(sf.parse(date)));
                }

                // Formatting and parsing again drops the time of day; getTime then sets noon.
                object.put("expireTime", getTime(sdf.parse(sdf.format(calendar.getTime()))));

                // starandRent is always one month's price × discount, while payRent carries rent,
                // which covers the chosen cycle.
                object.put("starandRent", CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount); // 标准月租金
                object.put("starandWaterFee", ningSearchResultEntity.getEntity().getWaterPrice());
                // starandProperty is always the one-month figure; "property" sends propertyFee,
                // which follows the cycle.
                object.put("starandProperty", CommonUtil.getAllPrice("" + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty()), "1"));
                object.put("starandEle", ningSearchResultEntity.getEntity().getElePrice());
                object.put("payRent", rent);
                object.put("property", propertyFee);
                object.put("waterFee", "10000");
                object.put("electricity", "20000");
                // The deposit is sent as a number computed like starandRent, not as the text shown
                // in the deposit label.
                object.put("deposit", CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount);
                object.put("status", "0");
                object.put("renterId", SharedPreferencesTool.getStringData("USERID", "", ContractedListingsActivity.this));
                object.put("buildingId", ningSearchResultEntity.getEntity().getBuildingId());
                object.put("roomTypeId", ningSearchResultChildEntity.getRoomTypeId());
                // cycleTime, the payment cycle in months, is sent as text.
                object.put("limitPayDays", String.valueOf(cycleTime));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialized even when one of the catches above has fired, so the server may receive a
        // partial object.
        builder.add("data", object.toString());

        contractedListingsModel.doOkRequest(ContractedListingsModel.GET_RENTER_ROOM_ACTION, true, true, builder);

    }

    /**
     * msg.what 0 carries a payment-cycle dialog choice, 1 the booking reply, and
     * ACTION_GET_INFORMATION_ACTION the user data. Returning false lets the Handler's own
     * handleMessage run as well, as Handler.Callback defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 缴费周期
                // getType() is the month count used for cycles and terms; getName() is the label
                // shown.
                CommonEntity commonEntity = (CommonEntity) msg.getData().getSerializable("entity");
                switch (paymentCycleDialog.getType()) {
                    case 0: // 缴费周期
                        // A cycle is accepted only if it is no longer than the lease: with a lease
                        // of 3, choosing 6 shows a toast and changes nothing.
                        if (commonEntity.getType() <= leaseTermTime) {

                            cycleTime = commonEntity.getType();

                            // The first three characters of the label are shown, so labels must be
                            // at least three characters long.
                            setTVText(R.id.activity_contracted_listings_fee_num, commonEntity.getName().substring(0, 3)); // 缴费周期----水电费

                            // 缴费周期----折扣
                            switch (cycleTime) {
                                // Types 1, 3, 6 and 12 each read their own base discount; any
                                // other type keeps the previous discount. An empty or "null" field
                                // sets 1 and leaves the cycle label as it was.
                                case 1:
                                    if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount())) {
                                        discount = 1;
                                    } else {
                                        discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount());
                                        setTVText(R.id.activity_contracted_listings_cycle_time, commonEntity.getName()); // 缴费周期----租金
                                    }
                                    break;
                                case 3:
                                    if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount3()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount3())) {
                                        discount = 1;
                                    } else {
                                        discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount3());
                                        setTVText(R.id.activity_contracted_listings_cycle_time, commonEntity.getName()); // 缴费周期----租金
                                    }
                                    break;
                                case 6:
                                    if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount6()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount6())) {
                                        discount = 1;
                                    } else {
                                        discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount6());
                                        setTVText(R.id.activity_contracted_listings_cycle_time, commonEntity.getName()); // 缴费周期----租金
                                    }
                                    break;
                                case 12:
                                    if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount12()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount12())) {
                                        discount = 1;
                                    } else {
                                        discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount12());
                                        setTVText(R.id.activity_contracted_listings_cycle_time, commonEntity.getName()); // 缴费周期----租金
                                    }
                                    break;
                            }


                            // 物业费-----周期性不打折
                            propertyFee = CommonUtil.getAllPrice("" + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty()), "" + commonEntity.getType());
                            if (!TextUtils.isEmpty(ningSearchResultChildEntity.getProperty()) && !"null".equals(ningSearchResultChildEntity.getProperty())) {
                                setTVText(R.id.activity_contracted_listings_property_fee, "¥" + CommonUtil.getDoublePrice(CommonUtil.getAllPrice(ningSearchResultChildEntity.getProperty(), "" + commonEntity.getType())));
                            }

                            // 押金
                            setTVText(R.id.activity_contracted_listings_deposit, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount));

                            // Total is the n-month price × discount, plus one month × discount,
                            // plus the fixed term and propertyFee. For example, if getAllPrice
                            // gives 6000 for a 2000 price over 3 months and the discount is 0.85,
                            // the first two terms are 5100 and 1700.
                            double totalMoney = CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "" + commonEntity.getType())) * discount
                                    + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "1")) * discount
                                    + CommonUtil.getDoublePrice1("30000") + CommonUtil.getDoublePrice1(propertyFee);
                            total = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                            // 租赁月租金
                            rent = "" + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "" + commonEntity.getType())) * discount;
                            setTVText(R.id.activity_contracted_listings_rent_month, commonEntity.getName().substring(0, 3));
                            setTVText(R.id.activity_contracted_listings_rent, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "" + commonEntity.getType())) * discount));

                            setTVText(R.id.activity_contracted_listings_total, "¥" + total);

                        } else {
                            initToastShow("缴费周期不能大于租期！");
                        }
                        break;
                    case 1: // 租期
                        // Every lease term is accepted. The cycle is reset only when it now
                        // exceeds the term: cycle 6 followed by lease 3 falls back to cycle 1 with
                        // the base discount, while cycle 3 followed by lease 6 changes nothing
                        // else.
                        leaseTermTime = commonEntity.getType();
                        setTVText(R.id.activity_contracted_listings_lease_term_time, commonEntity.getName());
                        if (cycleTime > leaseTermTime) {
                            cycleTime = 1;
                            if (TextUtils.isEmpty(ningSearchResultEntity.getEntity().getBaseDiscount()) || "null".equals(ningSearchResultEntity.getEntity().getBaseDiscount()) || "1".equals(ningSearchResultEntity.getEntity().getBaseDiscount())
                                    || "1.00".equals(ningSearchResultEntity.getEntity().getBaseDiscount())
                                    || "1.0".equals(ningSearchResultEntity.getEntity().getBaseDiscount())) {
                                discount = 1;
                                // 缴费周期:1个月
                                setTVText(R.id.activity_contracted_listings_cycle_time, "1个月(无折扣)");
                            } else {
                                discount = Double.parseDouble(ningSearchResultEntity.getEntity().getBaseDiscount());
                                setTVText(R.id.activity_contracted_listings_cycle_time, "1个月" + "(" + CommonUtil.getAllPrice(ningSearchResultEntity.getEntity().getBaseDiscount(), "10") + "折)");
                            }

                            // 押金
                            setTVText(R.id.activity_contracted_listings_deposit, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(apartmentDetailEntity.getPrice()) * discount));

                            // The same figures as initDatas with a one-month cycle, so the screen
                            // returns to its starting prices.
                            double totalMoney = CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "1")) * discount
                                    + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "1")) * discount
                                    + CommonUtil.getDoublePrice1("30000")
                                    + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty());
                            total = CommonUtil.getDoublePrice(String.valueOf(totalMoney));
                            // 物业费-----周期性不打折
                            propertyFee = CommonUtil.getAllPrice("" + CommonUtil.getDoublePrice1(ningSearchResultChildEntity.getProperty()), "1");
                            if (!TextUtils.isEmpty(ningSearchResultChildEntity.getProperty()) && !"null".equals(ningSearchResultChildEntity.getProperty())) {
                                setTVText(R.id.activity_contracted_listings_property_fee, "¥" + CommonUtil.getDoublePrice(CommonUtil.getAllPrice(ningSearchResultChildEntity.getProperty(), "1")));
                            }

                            // 租赁月租金
                            rent = "" + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "1")) * discount;
                            setTVText(R.id.activity_contracted_listings_rent_month, "1个月");
                            setTVText(R.id.activity_contracted_listings_fee_num, "1个月");
                            setTVText(R.id.activity_contracted_listings_rent, "¥" + CommonUtil.getDoublePrice("" + CommonUtil.getDoublePrice1(CommonUtil.getAllPrice(apartmentDetailEntity.getPrice(), "1")) * discount));

                            setTVText(R.id.activity_contracted_listings_total, "¥" + total);
                        }
                        break;
                }

                break;
            case 1: // 预定
                // The progress dialog closes before either outcome is shown.
                contractedListingsModel.dismissProgressDialog();
                if (msg.arg1 == 1) {

                    returnHomePageDialog.show();

                } else {
                    // The failure branch needs msg.obj to be non-null, since toString is called on
                    // it.
                    initToastShow(msg.obj.toString());
                }
                break;
            case PersonalInformationModel.ACTION_GET_INFORMATION_ACTION: // 获取用户信息
                personalInformationModel.dismissProgressDialog();
                if (msg.arg1 == 1) {

                    // On success msg.obj carries the PersonalInformationEntity; only its name,
                    // phone and card number are shown.
                    entity = (PersonalInformationEntity) msg.obj;


                    setTVText(R.id.activity_contracted_listings_name, entity.getName());
                    setTVText(R.id.activity_contracted_listings_phone, entity.getPhone());
                    setTVText(R.id.activity_contracted_listings_icard, entity.getCardNo());

                } else {

                    // On failure the user fields stay unset. Booking still works, because
                    // getRenterRoomAdd reads the phone and user id from SharedPreferencesTool, not
                    // from entity.
                    initToastShow(getString(R.string.data_acquisition_failure));
                }

                break;
            default:
                break;
        }
        return false;
    }

}
