/*
 * Shows one room type of an apartment listing: a header with a photo pager, the room-type facts
 * and a facilities grid, followed by a list of individual rooms that is loaded from the server.
 * The two search entities arrive in the launching intent, fill the header and the title, and are
 * passed on to booking, signing and call actions. getRoomList sends the request through
 * ApartmentDetailModel, and the reply comes back to handleMessage, which fills both the grid and
 * the room list. Scrolling fades the title bar in. The shared flag field decides whether the
 * prompt dialog's confirm button dials the keeper or opens authentication.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.AdPageAdapter;
import com.lorvilio.ningapartment.adapter.ApartmentDetailAdapter;
import com.lorvilio.ningapartment.adapter.RoomSupportingAdapter;
import com.lorvilio.ningapartment.entity.ApartmentDetailEntity;
import com.lorvilio.ningapartment.entity.NingSearchResultChildEntity;
import com.lorvilio.ningapartment.entity.NingSearchResultEntity;
import com.lorvilio.ningapartment.listener.OnItemClick;
import com.lorvilio.ningapartment.model.ApartmentDetailModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ApartmentDetailDialog;
import com.lorvilio.ningapartment.view.ApartmentDetailFacilitiesDialog;
import com.lorvilio.ningapartment.view.CirclesSwitcherView;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源详情页
 */

public class ApartmentDetailActivity extends NingApartmentBaseActivity implements View.OnClickListener, PullToRefreshRecyclerView.OnScrollListener, OnItemClick, Handler.Callback {

    private PullToRefreshRecyclerView recyclerView;
    private ApartmentDetailAdapter apartmentDetailAdapter;
    private int titleViewHeight = 44;
    private int adViewHeight = 360;
    private boolean isScrollIdle = true;
    private View headView;
    private AdPageAdapter adPageAdapter;
    private ViewPager apartment_detail_viewPager;
    private CirclesSwitcherView circlesSwitcherView;
    private List<ImageView> views;
    private ApartmentDetailModel apartmentDetailModel;
    LinearLayout activity_apartment_detail_headview_facilities;
    private ApartmentDetailDialog apartmentDetailDialog;
    private ApartmentDetailFacilitiesDialog apartmentDetailFacilitiesDialog;
    private RelativeLayout dialog_apartment_detail_type_bnt;
    /**
     * One prompt dialog serves two purposes: calling the keeper and asking for authentication. Its
     * texts are reset before each show.
     */
    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    /**
     * Room picked in onItemClick and later handed to ContractedListingsActivity by the sign
     * button, so it is only set after a room has been tapped.
     */
    private ApartmentDetailEntity apartmentDetailEntity;
    private NingSearchResultChildEntity ningSearchResultChildEntity;
    private NingSearchResultEntity ningSearchResultEntity;
    private RoomSupportingAdapter roomSupportingAdapter;
    private TextView activity_apartment__detail_headview_floor;
    private TextView activity_apartment__detail_headview_room_type;
    private TextView activity_apartment__detail_headview_room_type1;
    private TextView activity_apartment__detail_headview_desc;
    private TextView activity_apartment__detail_headview_area;
    private TextView activity_apartment__detail_headview_price;
    private GridView activity_apartment__detail_headview_gridview;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_apartment_detail;
    }

    @Override
    protected void initViews() {
        // The extras keys here start with capital letters. The Bundles this class builds for other
        // screens use lower-case keys.
        Bundle bundle = getIntent().getExtras();
        ningSearchResultEntity = (NingSearchResultEntity) bundle.getSerializable("NingSearchResultEntity");
        ningSearchResultChildEntity = (NingSearchResultChildEntity) bundle.getSerializable("NingSearchResultChildEntity");
        apartmentDetailModel = new ApartmentDetailModel(this, this);

        consumPromptDialog = new ConsumPromptDialog(this);
        // Starts with the authentication texts. permissionSuccess swaps in the phone texts, and
        // the sign path restores these.
        consumPromptDialog.setText(getString(R.string.dialog_signing_houses_authentication), getString(R.string.dialog_signing_tips), getString(R.string.dialog_cancel), getString(R.string.dialog_authentication));
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Needs ningSearchResultChildEntity, which initViews reads from the intent.
        setTVText(R.id.activity_apartment_detail_title, ningSearchResultChildEntity.getName());
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_apartment_detail_backimage, this);
        setOnClickListener(R.id.booking_house_relativelayout, this);
        setOnClickListener(R.id.booking_house_relativelayout_phone, this);
    }

    @Override
    protected void initAdapter() {
        initRecyclerView();
        // The adapter is attached before the request is sent, so handleMessage always has adapters
        // to update.
        getRoomList(ningSearchResultChildEntity.getRoomTypeId());
    }

    public void initRecyclerView() {

        // The header is inflated without a parent and added to the list as a header view, so it
        // scrolls away with the rooms.
        headView = View.inflate(this, R.layout.activity_apartment_detail_headview, null);
        activity_apartment__detail_headview_floor = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_floor);
        activity_apartment__detail_headview_room_type = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_room_type);
        activity_apartment__detail_headview_room_type1 = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_room_type1);
        activity_apartment__detail_headview_area = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_area);
        activity_apartment__detail_headview_desc = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_desc);
        activity_apartment__detail_headview_price = (TextView) headView.findViewById(R.id.activity_apartment__detail_headview_price);
        activity_apartment__detail_headview_gridview = (GridView) headView.findViewById(R.id.activity_apartment__detail_headview_gridview);
        // The facilities grid is made non-interactive so that it only displays items and takes no
        // taps.
        activity_apartment__detail_headview_gridview.setClickable(false);
        activity_apartment__detail_headview_gridview.setPressed(false);
        activity_apartment__detail_headview_gridview.setEnabled(false);
        // Starts empty; handleMessage fills it with the first room's supporting entities.
        roomSupportingAdapter = new RoomSupportingAdapter(this, Collections.emptyList());
        activity_apartment__detail_headview_gridview.setAdapter(roomSupportingAdapter);


        apartment_detail_viewPager = (ViewPager) headView.findViewById(R.id.apartment_detail_viewPager);
        circlesSwitcherView = (CirclesSwitcherView) headView.findViewById(R.id.detail_circlesSwitcherView);
        initAdView();
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.detail_recycleview);
        recyclerView.addHeaderView(headView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        apartmentDetailAdapter = new ApartmentDetailAdapter(this, R.layout.adapter_apartment_detail, Collections.<ApartmentDetailEntity>emptyList());
        apartmentDetailAdapter.setOnItemClick(this);
        recyclerView.setAdapter(apartmentDetailAdapter);
        recyclerView.addOnScrollListener(this);


        activity_apartment__detail_headview_room_type.setText("—"+ningSearchResultChildEntity.getName()+"—");
        activity_apartment__detail_headview_room_type1.setText(ningSearchResultChildEntity.getHouseType());
        activity_apartment__detail_headview_area.setText(ningSearchResultChildEntity.getArea()+"㎡");
        activity_apartment__detail_headview_desc.setText(ningSearchResultChildEntity.getDesc());
        // A missing price, or the literal text "null", shows a starting price of zero. Any other
        // value is formatted by CommonUtil.getDoublePrice.
        if(TextUtils.isEmpty(ningSearchResultChildEntity.getPrice())|| "null".equals(ningSearchResultChildEntity.getPrice())){
            activity_apartment__detail_headview_price.setText("¥"+"0.00"+"起");
        }else{
            activity_apartment__detail_headview_price.setText("¥"+ CommonUtil.getDoublePrice(ningSearchResultChildEntity.getPrice())+"起");
        }
    }

    public void initAdView() {
        views = new ArrayList<ImageView>();
        // Builds one ImageView per image item. Each view's tag holds the full image address, made
        // of a fixed prefix plus the item's path.
        if (ningSearchResultChildEntity.getItems().size() != 0) {
            for (int i = 0; i < ningSearchResultChildEntity.getItems().size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setTag("http://www.rental.example" + ningSearchResultChildEntity.getItems().get(i).getUrl());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                views.add(imageView);
            }
        }

        adPageAdapter = new AdPageAdapter(this, views);
        apartment_detail_viewPager.setAdapter(adPageAdapter);
        // The indicator gets one circle per image and auto-advances with an interval argument of
        // 3000. With no images it is made invisible, but it keeps its layout space.
        if (null != views && views.size() >= 1) {
            circlesSwitcherView.setCirclesNumber(views.size());
            circlesSwitcherView.drawAllCircles();
            circlesSwitcherView.setViewPager(apartment_detail_viewPager, true);
            circlesSwitcherView.setMoveByself(true, 3000);
        } else {
            circlesSwitcherView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_apartment_detail_backimage://返回
                closeActivity();
                break;
            case R.id.booking_house_relativelayout:
                Bundle bundle = new Bundle();
                bundle.putSerializable("ningSearchResultChildEntity", ningSearchResultChildEntity);
                bundle.putSerializable("ningSearchResultEntity", ningSearchResultEntity);
                startActivity(BookingHouseActivity.class, bundle);
                break;
            case R.id.booking_house_relativelayout_phone:
                // A keeper phone that is empty, or is the text "null", shows a toast. Otherwise
                // the call flow continues only once the CALL_PHONE permission is granted, in
                // permissionSuccess.
                if ("null".equals(ningSearchResultEntity.getEntity().getKeeperPhone()) || TextUtils.isEmpty(ningSearchResultEntity.getEntity().getKeeperPhone())) {
                    initToastShow("电话号码为空");
                } else {
                    requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 15);
                }
                break;
            // This button belongs to the room dialog created in onItemClick, so this case is
            // reached only after a room has been tapped.
            case R.id.dialog_apartment_detail_type_bnt://房型签约按钮
                apartmentDetailDialog.dismiss();
                // With no stored USERID, the user is sent to login with FLAG "1". With STATE "1",
                // signing opens directly. Any other state shows the authentication prompt.
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", this))) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("FLAG", "1");
                    startActivity(LoginActivity.class, bundle1);
                } else {
                    if ("1".equals(SharedPreferencesTool.getStringData("STATE", "", this))) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("ningSearchResultEntity", ningSearchResultEntity);
                        bundle1.putSerializable("ningSearchResultChildEntity", ningSearchResultChildEntity);
                        bundle1.putSerializable("apartmentDetailEntity", apartmentDetailEntity);
                        startActivity(ContractedListingsActivity.class, bundle1);
                    } else {
                        // Clearing flag makes the prompt's confirm button open authentication
                        // instead of dialling.
                        flag = false;
                        consumPromptDialog.setText(getString(R.string.dialog_signing_houses_authentication), getString(R.string.dialog_signing_tips), getString(R.string.dialog_cancel), getString(R.string.dialog_authentication));
                        consumPromptDialog.show();
                    }
                }
                break;
            case R.id.dialog_consum_prompt_ensure_bnt://确定：拨打电话或去认证
                consumPromptDialog.dismiss();
                // flag is true only after permissionSuccess, so confirm dials the keeper then.
                // Otherwise it opens AuthenticationActivity with FLAG 2.
                if (flag) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + ningSearchResultEntity.getEntity().getKeeperPhone()));
                    startActivity(phoneIntent);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("FLAG",2);
                    startActivity(AuthenticationActivity.class,bundle2);
                }
                break;
            case R.id.dialog_consum_prompt_cancel_bnt://取消
                consumPromptDialog.dismiss();
                // Resetting flag on cancel keeps a later authentication prompt from dialling.
                flag = false;
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The title bar is re-evaluated on every scroll event.
        selectItem((LinearLayoutManager) recyclerView.getLayoutManager());
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Baseline top offset, captured on the first measurement. It stays 0 until then.
     */
    private int viewHeight;

    /**
     * Returns how far the list has moved since the first measurement: the baseline top minus the
     * current top of the first visible child. For example, a baseline of 0 and a current top of
     * -120 give 120. The value follows the header only while the header is the first visible item.
     */
    public int getScollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int firstVisiableChildViewTop = firstVisiableChildView.getTop();
        firstVisiableChildView.getHeight();
        if (viewHeight == 0) {
            viewHeight = firstVisiableChildViewTop;
        }
        return viewHeight - firstVisiableChildViewTop;
    }

    /**
     * Maps the scroll distance onto the title bar in three bands. At 0 or less, the bar is
     * transparent, the title is hidden and the light back icon is used. Up to 240, the bar colour
     * fades in. Beyond 240, the bar uses the solid theme colour, the title shows and the normal
     * back icon is used.
     */
    public void selectItem(LinearLayoutManager layoutManager) {


        if (getScollYDistance(layoutManager) <= 0) {
            findView(R.id.activity_apartment_detail_relative).getBackground().setAlpha(0);
            findView(R.id.activity_apartment_detail_title).setVisibility(View.INVISIBLE);
            setImageResource(R.id.activity_apartment_detail_backimage, R.drawable.icon_return_1);
        } else if (getScollYDistance(layoutManager) > 0 && getScollYDistance(layoutManager) <= 240) {
            // Alpha grows linearly with distance. For example, at 120 the scale is 0.5 and the
            // alpha is 127.5, which becomes 127 when cast.
            float scale = (float) getScollYDistance(layoutManager) / (float) 240;
            float alpha = (255 * scale);
            findView(R.id.activity_apartment_detail_title).setVisibility(View.VISIBLE);
            findView(R.id.activity_apartment_detail_relative).setBackgroundColor(Color.argb((int) alpha, 157, 203, 113));
        } else {
            findView(R.id.activity_apartment_detail_relative).setBackgroundColor(getResources().getColor(R.color.top_title));
            findView(R.id.activity_apartment_detail_title).setVisibility(View.VISIBLE);
            setImageResource(R.id.activity_apartment_detail_backimage, R.drawable.icon_return);
        }
    }

    @Override
    public void onItemClick(int position) {
        apartmentDetailEntity = apartmentDetailAdapter.getData().get(position);
        // A room with status "2" gets only a toast. No dialog opens and signing cannot start.
        if ("2".equals(apartmentDetailEntity.getStatus())) {
            initToastShow("房间已租，不能签约");
        } else {
            // A new dialog is built per tap, and its sign button is wired to onClick each time.
            apartmentDetailDialog = new ApartmentDetailDialog(this, apartmentDetailAdapter.getData().get(position),ningSearchResultChildEntity.getProperty(),ningSearchResultEntity,ningSearchResultChildEntity);
            dialog_apartment_detail_type_bnt = apartmentDetailDialog.getDialog_apartment_detail_type_bnt();
            dialog_apartment_detail_type_bnt.setOnClickListener(this);
            apartmentDetailDialog.show();
        }
    }

    public void getRoomList(String roomTypeId) {
        // Posts a single form field, "data", holding JSON with the roomTypeId. The reply arrives
        // in handleMessage under GET_ROOM_TYPE_LIST_ACTION.
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("roomTypeId", roomTypeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", object.toString());
        apartmentDetailModel.doOkRequest(ApartmentDetailModel.GET_ROOM_TYPE_LIST_ACTION, true, true, builder);
    }

    /**
     * Shared between the call and authentication paths of the prompt dialog. It is set by
     * permissionSuccess and cleared by the sign path and by cancel.
     */
    private boolean flag=false;
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        flag = true;
        consumPromptDialog.setText(ningSearchResultEntity.getEntity().getKeeperPhone(), getString(R.string.dialog_call_tips), getString(R.string.dialog_cancel), getString(R.string.dialog_call));
        consumPromptDialog.show();

     }

    @Override
    public void permissionFail(int requestCode) {
        // A denied permission only goes to the base class, so no prompt is shown.
        super.permissionFail(requestCode);

    }

    /**
     * For what GET_ROOM_TYPE_LIST_ACTION, arg1 equal to 1 means success, and obj is then a List of
     * ApartmentDetailEntity.
     * Returning false lets other handling of the message continue.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ApartmentDetailModel.GET_ROOM_TYPE_LIST_ACTION:
                // The progress dialog is dismissed before the result is checked, so it closes on
                // both success and failure.
                apartmentDetailModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    List<ApartmentDetailEntity> resList = (List<ApartmentDetailEntity>) msg.obj;

                    // The header shows the first room's facilities and floor count. An empty list
                    // skips the header update, but the room list is still replaced.
                    if (resList.size() != 0) {
                        roomSupportingAdapter.updateData(resList.get(0).getRoomSupportingEntities());
                        activity_apartment__detail_headview_floor.setText(resList.get(0).getFloorCount() + "层");
                    }

                    apartmentDetailAdapter.updateData(resList, 0);
                } else {
                    initToastShow("获取数据失败！");
                }

                break;
        }

        return false;
    }
}
