/*
 * Shows the details of one lease record passed in through the intent and, for refund records,
 * fetches and shows refund figures from the server. initViews sets up the title bar and the
 * RentModel. initDatas reads the SignInEntity extra, fills the listing, check-in period, lease
 * term and unit prices, then uses the numeric status to choose which fee rows are filled and which
 * are hidden. For status 7 with a renter room id, initDatas only sends a request, and
 * handleMessage later takes the GET_REFUNDRENT_INFO reply and relabels and fills the rows. onClick
 * opens the payment-record or check-out screen with the same entity.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.RentEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.model.RentModel;
import com.lorvilio.ningapartment.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar and the check-out button, and as the
 * Handler.Callback whose handleMessage consumes RentModel replies.
 */
public class SignInDetailActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback{

    /**
     * Lease record read from the "entity" extra in initDatas; every row, the refund request and
     * both launched screens read from it, so it is only usable after initDatas has run.
     */
    private SignInEntity signInEntity;

    private int Flag=0;

    /**
     * Created in initViews and used by initDatas (status 7) and handleMessage, so it must exist
     * before initDatas sends the refund request.
     */
    private RentModel rentModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_signin_detail;
    }

    @Override
    protected void initViews() {
        // The activity itself is handed to the model, and handleMessage is where the
        // GET_REFUNDRENT_INFO result arrives and the progress dialog is dismissed.
        rentModel = new RentModel(this, this);

        setTVText(R.id.activity_title_name, getString(R.string.signing_details));
        // The left image acts as the back button and the right button opens the payment record;
        // both are handled in onClick.
        setVisible(R.id.activity_title_leftimg, true);
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getResources().getString(R.string.pay_record));
    }

    @Override
    protected void initDatas() {

        // Requires extras holding a Serializable SignInEntity under "entity"; without them the
        // cast or the getters below fail before any row is filled.
        signInEntity = (SignInEntity) getIntent().getExtras().getSerializable("entity");

        // The listing row joins room type, house and room with hyphens, with no check for empty or
        // "null" parts.
        setTVText(R.id.activity_signin_detail_listings, signInEntity.getRoomTypeName() + "-" + signInEntity.getHouseName() + "-" + signInEntity.getRoomName());

        // The check-in period shows the raw start and expiry strings joined by a tilde,
        // unformatted.
        setTVText(R.id.activity_signin_detail_check_in, signInEntity.getStartTime() + "~" + signInEntity.getExpireTime());

        SimpleDateFormat sdf1 = null;
        // Both dates must parse as yyyy-MM-dd; if either fails, the ParseException is only
        // printed, the lease-term row keeps its layout text and the rest of initDatas still runs.
        try {
            sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = sdf1.parse(signInEntity.getStartTime());

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = sdf2.parse(signInEntity.getExpireTime());

            sdf1 = new SimpleDateFormat("yyyy-MM-dd");

            // lease term in whole months; a start on the 1st counts the first month too
            int count = (d2.getYear() - d1.getYear()) * 12 + d2.getMonth() - d1.getMonth();

            // Example: a start in month 3 of one year and expiry in month 2 of the next gives 1*12
            // + 2 - 3 = 11, and a start day of 01 turns it into 12. The day is read at indices 8
            // and 9, so the start string is expected in the full yyyy-MM-dd form; the expiry day
            // plays no part.
            if(signInEntity.getStartTime().substring(8, 10).equals("01")){
                count = count + 1;
            }

            // The suffix is the month unit, so the row reads as a count of months.
            setTVText(R.id.activity_signin_detail_lease_term, String.valueOf(count) + "个月");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The payment cycle is limitPayDays followed by the month unit, shown as given.
        setTVText(R.id.activity_signin_detail_payment_cycle, signInEntity.getLimitPayDays() + "个月");

        // Each unit price is shown only when the field is neither empty nor the literal text
        // "null"; otherwise the row keeps its layout text.
        if (!TextUtils.isEmpty(signInEntity.getStarandProperty()) && !"null".equals(signInEntity.getStarandProperty())) {
            setTVText(R.id.activity_signin_detail_property_fee2, "¥" + CommonUtil.getDoublePrice(signInEntity.getStarandProperty()) + "元/月");
        }

        if(!TextUtils.isEmpty(signInEntity.getStarandWaterFee()) && !"null".equals(signInEntity.getStarandWaterFee())) {
             // Water is priced per ton and electricity per kWh, each formatted by getDoublePrice.
             setTVText(R.id.activity_signin_detail_water_single, "¥" + CommonUtil.getDoublePrice(signInEntity.getStarandWaterFee()) + "元/吨");
        }

        setTVText(R.id.activity_signin_detail_payment_cycle, signInEntity.getLimitPayDays() + "个月");

        if(!TextUtils.isEmpty(signInEntity.getStarandEle()) && !"null".equals(signInEntity.getStarandEle())) {
            setTVText(R.id.activity_signin_detail_ele_single, "¥" + CommonUtil.getDoublePrice(signInEntity.getStarandEle()) + "元/度");
        }

        // Status must be a decimal integer string; a null or non-numeric value throws
        // NumberFormatException here, and values outside 0 to 7 fall to default, leaving every row
        // as laid out.
        int status = Integer.parseInt(signInEntity.getStatus());

        // Throughout, setGone with false hides a row: each status hides the rows it does not fill.
        // Statuses 0 to 4 and 6 show the signing fees and total, 5 shows balances and the rent due
        // date, and 7 shows refund data.
        switch (status) {
            // Status 0 differs from 1 to 4 only in also rejecting the literal "null" for each fee
            // before formatting it.
            case 0:
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !"null".equals(signInEntity.getPayRent())) {
                    // Rent and property fee carry the payment cycle in months, while the deposit
                    // is always labelled as one month.
                    setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(signInEntity.getPayRent()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

               if(!TextUtils.isEmpty(signInEntity.getDeposit()) && !"null".equals(signInEntity.getDeposit())) {
                   setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(signInEntity.getDeposit()) + "(1个月)");
               }

               if(!TextUtils.isEmpty(signInEntity.getProperty()) && !"null".equals(signInEntity.getProperty())) {
                   setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(signInEntity.getProperty()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
               }


               if(!TextUtils.isEmpty(signInEntity.getWaterFee()) && !"null".equals(signInEntity.getWaterFee())){
                   setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
               }

               if(!TextUtils.isEmpty(signInEntity.getElectricity()) && !"null".equals(signInEntity.getElectricity())) {
                   setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
               }

                // Balance, refund, memo and actual-amount rows belong to the status 5 and refund
                // views, so a signing view hides them.
                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);
                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                // The total adds rent, water, electricity, deposit and property fee but is gated
                // only on rent, deposit and property being non-empty. Example: 3000 + 100 + 100 +
                // 1000 + 300 = 4500.0, which String.valueOf turns back into text for
                // getDoublePrice to format.
                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);
                }

                break;
            // Statuses 1 to 4 repeat the status 0 block with isEmpty checks only, so a literal
            // "null" fee is not filtered out before formatting as it is in status 0.
            case 1:
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent())) {
                    setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(signInEntity.getPayRent()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getDeposit())) {
                    setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(signInEntity.getDeposit()) + "(1个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getProperty())) {
                    setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(signInEntity.getProperty()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getWaterFee())) {
                    setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }

                if(!TextUtils.isEmpty(signInEntity.getElectricity())) {
                    setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);
                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);

                }

                break;
            // Same rows as status 1; only the order of the hide calls differs, which does not
            // change the result.
            case 2:
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent())) {
                    setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(signInEntity.getPayRent()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getDeposit())) {
                    setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(signInEntity.getDeposit()) + "(1个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getProperty())) {
                    setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(signInEntity.getProperty()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getWaterFee())) {
                    setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }

                if(!TextUtils.isEmpty(signInEntity.getElectricity())) {
                    setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);
                }

                break;
            // Same rows and checks as status 2.
            case 3:
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent())) {
                    setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(signInEntity.getPayRent()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getDeposit())) {
                    setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(signInEntity.getDeposit()) + "(1个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getProperty())) {
                    setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(signInEntity.getProperty()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getWaterFee())) {
                    setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }

                if(!TextUtils.isEmpty(signInEntity.getElectricity())) {
                    setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);
                }

                break;
            // Same rows and checks as status 2.
            case 4:
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent())) {
                    setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(signInEntity.getPayRent()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getDeposit())) {
                    setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(signInEntity.getDeposit()) + "(1个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getProperty())) {
                    setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(signInEntity.getProperty()) + "(" +  signInEntity.getLimitPayDays() + "个月)");
                }

                if(!TextUtils.isEmpty(signInEntity.getWaterFee())) {
                    setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }

                if(!TextUtils.isEmpty(signInEntity.getElectricity())) {
                    setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);
                }

                break;
            case 5:
                // Status 5 shows the rent due date from payExpireTime and hides the withdrawal row
                // and every signing-fee row.
                setTVText(R.id.activity_signin_detail_rent_due, signInEntity.getPayExpireTime());

                setGone(R.id.activity_signin_detail_withdrawal_linear, false);
                setGone(R.id.activity_signin_detail_rent_linear, false);
                setGone(R.id.activity_signin_detail_deposit_linear, false);
                setGone(R.id.activity_signin_detail_property_fee_linear, false);
                setGone(R.id.activity_signin_detail_water_recharge_linear, false);
                setGone(R.id.activity_signin_detail_ele_recharge_linear, false);

                // The same water and electricity fields shown as recharges in other statuses
                // appear here in the balance rows instead.
                if(!TextUtils.isEmpty(signInEntity.getWaterFee())){
                    setTVText(R.id.activity_signin_detail_water_balance, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }
                if(!TextUtils.isEmpty(signInEntity.getElectricity())){
                    setTVText(R.id.activity_signin_detail_ele_balance, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                // The contracted-money row is hidden only in status 5 and in status 7's fallback
                // or refund view; other statuses keep it.
                setGone(R.id.activity_signin_detail_contracted_money_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                // The check-out button is hidden when rentState is "2" and shown for any other
                // value, including empty.
                if (!TextUtils.isEmpty(signInEntity.getRentState()) && "2".equals(signInEntity.getRentState())) {
                    setGone(R.id.activity_signin_detail_check_out, false);
                } else {
                    setGone(R.id.activity_signin_detail_check_out, true);
                }

                break;
            case 6:
                // Status 6 hides the same rows as statuses 2 to 4, but shows rent, deposit and
                // property fee as bare formatted amounts without the currency sign or month cycle.
                setGone(R.id.activity_signin_detail_rent_due_linear, false);
                setGone(R.id.activity_signin_detail_withdrawal_linear, false);

                if(!TextUtils.isEmpty(signInEntity.getPayRent())) {
                    setTVText(R.id.activity_signin_detail_rent, CommonUtil.getDoublePrice(signInEntity.getPayRent()));
                }

                 if(!TextUtils.isEmpty(signInEntity.getDeposit())) {
                     setTVText(R.id.activity_signin_detail_deposit, CommonUtil.getDoublePrice(signInEntity.getDeposit()));
                 }

                  if(!TextUtils.isEmpty(signInEntity.getProperty())) {
                      setTVText(R.id.activity_signin_detail_property_fee, CommonUtil.getDoublePrice(signInEntity.getProperty()));
                  }

                if(!TextUtils.isEmpty(signInEntity.getWaterFee())) {
                    setTVText(R.id.activity_signin_detail_water_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getWaterFee()) + "元");
                }

                if(!TextUtils.isEmpty(signInEntity.getElectricity())) {
                     setTVText(R.id.activity_signin_detail_ele_recharge, "¥" + CommonUtil.getDoublePrice(signInEntity.getElectricity()) + "元");
                }

                setGone(R.id.activity_signin_detail_amount_due_linear, false);
                setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                setGone(R.id.activity_signin_detail_memo_details_linear, false);
                setGone(R.id.activity_signin_detail_actual_amount_linear, false);

                setGone(R.id.activity_signin_detail_water_balance_linear, false);
                setGone(R.id.activity_signin_detail_ele_balance_linear, false);

                // The contracted total follows the same rule and sum as statuses 0 to 5.
                if(!TextUtils.isEmpty(signInEntity.getPayRent()) && !TextUtils.isEmpty(signInEntity.getDeposit()) && !TextUtils.isEmpty(signInEntity.getProperty())) {
                    double totalMoney = CommonUtil.getDoublePrice1(signInEntity.getPayRent()) + CommonUtil.getDoublePrice1(signInEntity.getWaterFee())
                            + CommonUtil.getDoublePrice1(signInEntity.getElectricity()) + CommonUtil.getDoublePrice1(signInEntity.getDeposit())
                            + CommonUtil.getDoublePrice1(signInEntity.getProperty());

                    String allMoney = CommonUtil.getDoublePrice(String.valueOf(totalMoney));

                    setTVText(R.id.activity_signin_detail_contracted_money, "¥" + allMoney);
                }
                break;
            case 7:
                // Status 7 swaps the title for the refund-details text before deciding how to fill
                // the rows.
                setTVText(R.id.activity_title_name, "退费详情");
                 // A literal "null" room id counts as missing, the same as an empty one.
                 if (!TextUtils.isEmpty(signInEntity.getRenterRoomId()) && !"null".equals(signInEntity.getRenterRoomId())) {
                     // refund details are filled in by handleMessage once the request returns
                     findRefundForwardInfo(signInEntity.getRenterRoomId(),"1");
                 } else {
                     // Without a room id only the room block is made visible and every fee,
                     // balance, refund and total row is hidden, so no figures are shown and no
                     // request is made.
                     setVisible(R.id.activity_signin_detail_rent_due_room_linear, true);
                     setGone(R.id.activity_signin_detail_rent_due_linear, false);
                     setGone(R.id.activity_signin_detail_withdrawal_linear, false);
                     setGone(R.id.activity_signin_detail_rent_linear, false);
                     setGone(R.id.activity_signin_detail_deposit_linear, false);
                     setGone(R.id.activity_signin_detail_property_fee_linear, false);
                     setGone(R.id.activity_signin_detail_water_recharge_linear, false);
                     setGone(R.id.activity_signin_detail_ele_recharge_linear, false);
                     setGone(R.id.activity_signin_detail_water_balance_linear, false);
                     setGone(R.id.activity_signin_detail_ele_balance_linear, false);

                     setGone(R.id.activity_signin_detail_amount_due_linear, false);
                     setGone(R.id.activity_signin_detail_other_expenses_linear, false);
                     setGone(R.id.activity_signin_detail_actual_amount_linear, false);
                     setGone(R.id.activity_signin_detail_memo_details_linear, false);
                     setGone(R.id.activity_signin_detail_contracted_money_linear, false);
                 }
                break;
            default:
                break;
        }
    }

    /**
     * Status 7 passes "1" as processStatus.
     */
    public void findRefundForwardInfo(String renterRoomId,String processStatus) {
        // Sends a single form field, data, whose value is a JSON object holding renterRoomId and
        // processStatus as strings.
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("renterRoomId", renterRoomId);
            dataJson.put("processStatus", processStatus);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever keys were
            // put before it.
            e.printStackTrace();
        }
        builder.add("data", dataJson.toString());

        // The refund rows are filled only in handleMessage, when arg1 is 1.
        rentModel.doOkRequest(RentModel.GET_REFUNDRENT_INFO, true, true, builder);

    }

    @Override
    protected void initEvents() {
        // Only the back image, the check-out button and the right title button are wired, so
        // onClick sees no other ids.
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_signin_detail_check_out, this);
        setOnClickListener(R.id.activity_right_bnt, this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle per click; both navigation cases store the entity under "entity", the
        // same key this activity reads its own record from.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                // Back closes this screen through the base class.
                closeActivity();
                break;
            case R.id.activity_right_bnt:
                bundle.putSerializable("entity", signInEntity);
                startActivity(PayRecordActivity.class, bundle);
                break;
            case R.id.activity_signin_detail_check_out:
                bundle.putSerializable("entity", signInEntity);
                // RentActivity receives flag 1 alongside the entity; this screen never passes any
                // other flag value.
                bundle.putInt("flag", 1);
                startActivity(RentActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the refund-info reply is handled; any other message code is ignored.
        switch (msg.what) {
            case RentModel.GET_REFUNDRENT_INFO:
                // The dialog is dismissed before arg1 is checked, so it closes on success and
                // failure alike.
                rentModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                     // On success obj must be a RentEntity; any other type throws
                     // ClassCastException.
                     RentEntity entity = (RentEntity) msg.obj;
                    // The rent-due row is hidden and the withdrawal row, left visible by status 7,
                    // receives the check-out time.
                    setGone(R.id.activity_signin_detail_rent_due_linear, false);
                    setTVText(R.id.activity_signin_detail_withdrawal, entity.getCheckOutTime());

                    // The rent, deposit and property rows are reused by relabelling them as
                    // amounts to be refunded, then filled from the refund fields.
                    setTVText(R.id.activity_signin_detail_rent1, "应退租金:");
                    setTVText(R.id.activity_signin_detail_deposit1, "应退押金:");
                    setTVText(R.id.activity_signin_detail_property_fee1, "应退物业:");

                    if(!TextUtils.isEmpty(entity.getRefundRent()) && !"null".equals(entity.getRefundRent())) {
                        setTVText(R.id.activity_signin_detail_rent, "¥" + CommonUtil.getDoublePrice(entity.getRefundRent()));
                    }

                    if(!TextUtils.isEmpty(entity.getRefundDeposit()) && !"null".equals(entity.getRefundDeposit())) {
                        setTVText(R.id.activity_signin_detail_deposit, "¥" + CommonUtil.getDoublePrice(entity.getRefundDeposit()));
                    }

                    if(!TextUtils.isEmpty(entity.getRefundProperty()) && !"null".equals(entity.getRefundProperty())) {
                        setTVText(R.id.activity_signin_detail_property_fee, "¥" + CommonUtil.getDoublePrice(entity.getRefundProperty()));
                    }

                    // Recharge rows are hidden and the balance rows are reused for the refunded
                    // water and electricity amounts.
                    setGone(R.id.activity_signin_detail_water_recharge_linear, false);
                    setGone(R.id.activity_signin_detail_ele_recharge_linear, false);

                    if(!TextUtils.isEmpty(entity.getRefundWater()) && !"null".equals(entity.getRefundWater())) {
                        setTVText(R.id.activity_signin_detail_water_balance, "¥" + CommonUtil.getDoublePrice(entity.getRefundWater()) + "元");
                    }

                    if(!TextUtils.isEmpty(entity.getRefundEle()) && !"null".equals(entity.getRefundEle())) {
                        setTVText(R.id.activity_signin_detail_ele_balance, "¥" + CommonUtil.getDoublePrice(entity.getRefundEle()) + "元");
                    }

                    // Amount due, other charges and the actual refund each need a value that is
                    // neither empty nor "null"; otherwise the row keeps its layout text.
                    if(!TextUtils.isEmpty(entity.getShouldBeRefund()) && !"null".equals(entity.getShouldBeRefund())) {
                        setTVText(R.id.activity_signin_detail_amount_due, "¥" + CommonUtil.getDoublePrice(entity.getShouldBeRefund()) + "元");
                    }

                    if(!TextUtils.isEmpty(entity.getOtherCharge()) && !"null".equals(entity.getOtherCharge())) {
                        setTVText(R.id.activity_signin_detail_other_expenses, "¥" + CommonUtil.getDoublePrice(entity.getOtherCharge()) + "元");
                    }

                    //实退金额
                    if(!TextUtils.isEmpty(entity.getRefundAmount()) && !"null".equals(entity.getRefundAmount())) {
                        setTVText(R.id.activity_signin_detail_actual_amount, "¥" + CommonUtil.getDoublePrice(entity.getRefundAmount()) + "元");
                    }

                    // The room block header becomes the refund-information title, and the
                    // unit-price rows set in initDatas are hidden.
                    setTVText(R.id.activity_signin_detail_rent_due_room1, "退费信息");
                    setGone(R.id.activity_signin_detail_water_single_linear, false);
                    setGone(R.id.activity_signin_detail_ele_single_linear, false);
                    // An empty or "null" remark leaves only the fixed early-termination notice.
                    setTVText(R.id.activity_signin_detail_memo_details, (TextUtils.isEmpty(entity.getRemark()) || "null".equals(entity.getRemark()) ? "" : entity.getRemark()) + "(提前退租，将按照合同约定扣除押金和房租，入住不足15天（含15天）收取半个月房租和物业费，入住15天以上（不含15天）收取一个月房租和物业费，以退租时间为准，水电费按照实际产生结算。)");
                    // The contracted-money row is hidden so no signing total appears beside the
                    // refund figures.
                    setGone(R.id.activity_signin_detail_contracted_money_linear, false);

                } else {
                    // On failure only a toast appears; the rows stay as initDatas left them, with
                    // the refund title already set.
                    initToastShow("获取数据失败！");
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this one, per the
        // Handler.Callback contract.
        return false;
    }

    @Override
    public void onResume() {
        // Only delegates to the base class; nothing on this screen is reloaded here.
        super.onResume();
    }
}
