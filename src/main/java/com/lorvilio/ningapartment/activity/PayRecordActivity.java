/*
 * Lists the renter's bill payments for one contract, grouped into month sections, with a popup
 * filter by fee type, pull-to-refresh and load-more paging. Every fetch goes through
 * getRoomBillList. It sends the stored USERID, the contract id of the SignInEntity passed as extra
 * entity, the current itemType and a page number to PayRecordModel. The reply reaches
 * handleMessage as a list of PayRecordEntity, and getData buckets it by month. The page field then
 * decides whether the adapter replaces or extends its sections. Refresh and a filter choice both
 * set page back to 1, and onLoadMoreData advances it.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.PayRecordAdapter;
import com.lorvilio.ningapartment.adapter.PayRecordItemAdapter;
import com.lorvilio.ningapartment.entity.PayRecordEntity;
import com.lorvilio.ningapartment.entity.PayRecordItemEntity;
import com.lorvilio.ningapartment.entity.PayRecordParentEntity;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.listener.OnLoadMoreDataListener;
import com.lorvilio.ningapartment.model.PayRecordModel;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.WrapHeightListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

public class PayRecordActivity extends NingApartmentBaseActivity implements View.OnClickListener,Handler.Callback, SwipeRefreshLayout.OnRefreshListener,OnLoadMoreDataListener {
    private PayRecordModel payRecordModel;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds PayRecordParentEntity month sections; initAdapter registers this activity as its
     * load-more listener.
     */
    private PayRecordAdapter payRecordAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    int pageSize = 10;
    /**
     * Page of the latest request: 1 makes the next successful reply replace the sections, and any
     * higher value makes it append.
     */
    int page = 1;
    private int lastVisibleItem = 0;
    /**
     * Created anew each time the filter opens. The click handlers inside getPopupWindow1 read this
     * field, so they act on whichever popup is current.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once and reused as the content of every popup, so each opening attaches fresh
     * listeners and a fresh list adapter to the same view.
     */
    private View popView;
    private ImageView activity_pay_record_item_image;
    /**
     * Fee type sent with every request; 10 matches the first filter entry, the one in effect
     * before any choice is made.
     */
    private String itemType = "10";
    private SignInEntity signInEntity;
    private LinearLayout emptyView;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_pay_record;
    }

    @Override
    protected void initViews() {
        // The extra entity must be present, because getRoomBillList reads its contract id on every
        // request.
        signInEntity = (SignInEntity) getIntent().getExtras().getSerializable("entity");
        payRecordModel=new PayRecordModel(this,this);
        setVisible(R.id.activity_title_leftimg,true);
        setTVText(R.id.activity_title_name,getResources().getString(R.string.pay_record));
        emptyView = findView(R.id.activity_pay_record_emptyview);
        popView = View.inflate(this, R.layout.pay_record_item_type, null);
        activity_pay_record_item_image = findView(R.id.activity_pay_record_item_image);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        // Pull gestures reach onRefresh through this activity.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg,this);
        setOnClickListener(R.id.activity_pay_record_item_relative,this);
    }

    @Override
    protected void initAdapter() {
        recyclerView = findView(R.id.activity_pay_record_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        linearLayoutManager = new LinearLayoutManager(this);
        // Starts with an empty list, so nothing shows until the first reply arrives.
        payRecordAdapter = new PayRecordAdapter(this, R.layout.adapter_pay_parent_record, Collections.<PayRecordParentEntity>emptyList());
        recyclerView.setAdapter(payRecordAdapter);
        payRecordAdapter.setOnLoadMoreDataListener(this);
        // The first fetch runs here, so it needs signInEntity and payRecordModel from initViews.
        // Every request asks for page size 5000 rather than the pageSize field.
        getRoomBillList(1,5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_pay_record_item_relative:
                // The same row both opens and closes the filter, swapping
                // activity_pay_record_item_image between its two drawables to match.
                if (popupWindow != null && popupWindow.isShowing()) {
                    activity_pay_record_item_image.setImageResource(R.drawable.icon_menu_xl);
                    popupWindow.dismiss();
                } else {
                    activity_pay_record_item_image.setImageResource(R.drawable.icon_menu_sl);
                    popupWindow = getPopupWindow1(popView, v);
                }
                break;
        }
    }
    public PopupWindow getPopupWindow1(View view, View view1) {
        // The popup fills the window, so its translucent background covers the screen behind the
        // list.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.hotel_order_pop_linear);
        // Drawable alpha runs from 0 to 255, so 150 leaves the backdrop partly transparent.
        // Tapping the backdrop dismisses the popup, just as a second tap on the row does.
        linearLayout.getBackground().setAlpha(150);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    activity_pay_record_item_image.setImageResource(R.drawable.icon_menu_xl);
                }
            }
        });
        // Seven fixed filter entries, each a label and the type code that becomes itemType.
        List<PayRecordItemEntity> items = new ArrayList<>();
        PayRecordItemEntity itemEntity = new PayRecordItemEntity();
        itemEntity.setName("全部");
        itemEntity.setType("10");
        items.add(itemEntity);
        PayRecordItemEntity itemEntity1 = new PayRecordItemEntity();
        itemEntity1.setName("房租费");
        itemEntity1.setType("4");
        items.add(itemEntity1);
        PayRecordItemEntity itemEntity2 = new PayRecordItemEntity();
        itemEntity2.setName("物业费");
        itemEntity2.setType("3");
        items.add(itemEntity2);
        PayRecordItemEntity itemEntity3 = new PayRecordItemEntity();
        itemEntity3.setName("押金费");
        itemEntity3.setType("5");
        items.add(itemEntity3);
        PayRecordItemEntity itemEntity4 = new PayRecordItemEntity();
        itemEntity4.setName("水费");
        itemEntity4.setType("1");
        items.add(itemEntity4);
        PayRecordItemEntity itemEntity5 = new PayRecordItemEntity();
        itemEntity5.setName("电费");
        itemEntity5.setType("2");
        items.add(itemEntity5);
        PayRecordItemEntity itemEntity6 = new PayRecordItemEntity();
        itemEntity6.setName("保洁费");
        itemEntity6.setType("8");
        items.add(itemEntity6);
        WrapHeightListView wrapHeightListView = (WrapHeightListView) view.findViewById(R.id.pay_record_item_type_listview);
        final PayRecordItemAdapter adapter = new PayRecordItemAdapter(this, items);
        wrapHeightListView.setAdapter(adapter);
        wrapHeightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's label becomes the filter row's text, and its type becomes the
                // new itemType for the refetch below.
                setTVText(R.id.activity_pay_record_item_type, adapter.getData().get(position).getName());
                itemType = adapter.getData().get(position).getType();
                activity_pay_record_item_image.setImageResource(R.drawable.icon_menu_xl);
                popupWindow.dismiss();
                // Back to page 1, so the filtered reply replaces the list instead of appending to it.
                page = 1;
                getRoomBillList(1,5000);
            }
        });
        popupWindow.setFocusable(false);
        // The popup is anchored under the row that was tapped.
        popupWindow.showAsDropDown(view1);
        // The caller also stores this result in popupWindow, which already holds it.
        return popupWindow;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PayRecordModel.GET_ROOM_BILL_LIST_ACTION:
                // The progress dialog and refresh spinner are cleared on every reply, successful
                // or not; a reply with arg1 other than 1 changes nothing else.
                payRecordModel.dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                if (msg.arg1 == 1) {
                    List<PayRecordEntity> payRecordEntityslist = (List<PayRecordEntity>) msg.obj;
                    // Records are regrouped by month before they reach the adapter.
                    List<PayRecordParentEntity> payRecordParentEntities = getData(payRecordEntityslist);
                    if (page == 1) {
                        // On page 1, an empty result clears the old sections and shows emptyView,
                        // while a non-empty one hides emptyView and replaces the sections.
                        if (payRecordParentEntities.size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            payRecordAdapter.updateData(payRecordParentEntities, 1);
                        }else {
                            payRecordAdapter.updateData(new ArrayList<PayRecordParentEntity>(), 1);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (payRecordParentEntities != null) {
                        // Later pages add their month sections after the existing ones. getData
                        // always returns a list, so this branch runs for every later page, even
                        // one with no sections.
                        payRecordAdapter.addData(payRecordParentEntities);
                    }
                }
                break;
        }
        return false;
    }
    public void getRoomBillList(int currentPage ,int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        // USERID is read with an empty default, so a missing value is sent as an empty string.
        builder.add("renterId", SharedPreferencesTool.getStringData("USERID", "", this));
        builder.add("contractId",signInEntity.getContractId());
        builder.add("itemType", itemType);
        builder.add("currentPage",String.valueOf(currentPage));
        builder.add("pageSize",String.valueOf(pageSize));
        // The reply returns to handleMessage under GET_ROOM_BILL_LIST_ACTION.
        payRecordModel.doOkRequest(PayRecordModel.GET_ROOM_BILL_LIST_ACTION, true, true, builder);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the reply replace the sections; without it, a refresh after a
        // load-more would append to them.
        page = 1;
        getRoomBillList(1,5000);
    }

    /**
     * Buckets records into twelve months by exact match of getMonth against 01 to 12, so a value
     * such as 1 or null matches no bucket and is dropped. Sections come out in calendar order
     * whatever the input order, and only months that have records are kept. For example, months
     * 03, 01, 03 give a month-1 section with one record and a month-3 section with two.
     */
    public List<PayRecordParentEntity> getData(List<PayRecordEntity> list) {
        List<PayRecordParentEntity> payRecordParentEntities = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity01 = new PayRecordParentEntity();
        payRecordParentEntity01.setTitle("1月份");
        List<PayRecordEntity> payRecordEntities01 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity02 = new PayRecordParentEntity();
        payRecordParentEntity02.setTitle("2月份");
        List<PayRecordEntity> payRecordEntities02 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity03 = new PayRecordParentEntity();
        payRecordParentEntity03.setTitle("3月份");
        List<PayRecordEntity> payRecordEntities03 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity04 = new PayRecordParentEntity();
        payRecordParentEntity04.setTitle("4月份");
        List<PayRecordEntity> payRecordEntities04 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity05 = new PayRecordParentEntity();
        payRecordParentEntity05.setTitle("5月份");
        List<PayRecordEntity> payRecordEntities05 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity06 = new PayRecordParentEntity();
        payRecordParentEntity06.setTitle("6月份");
        List<PayRecordEntity> payRecordEntities06 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity07 = new PayRecordParentEntity();
        payRecordParentEntity07.setTitle("7月份");
        List<PayRecordEntity> payRecordEntities07 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity08 = new PayRecordParentEntity();
        payRecordParentEntity08.setTitle("8月份");
        List<PayRecordEntity> payRecordEntities08 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity09 = new PayRecordParentEntity();
        payRecordParentEntity09.setTitle("9月份");
        List<PayRecordEntity> payRecordEntities09 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity10 = new PayRecordParentEntity();
        payRecordParentEntity10.setTitle("10月份");
        List<PayRecordEntity> payRecordEntities10 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity11 = new PayRecordParentEntity();
        payRecordParentEntity11.setTitle("11月份");
        List<PayRecordEntity> payRecordEntities11 = new ArrayList<>();
        PayRecordParentEntity payRecordParentEntity12 = new PayRecordParentEntity();
        payRecordParentEntity12.setTitle("12月份");
        List<PayRecordEntity> payRecordEntities12 = new ArrayList<>();
        // Each match calls setItems again with that month's bucket list, and a month with no
        // records never has setItems called.
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if ("01".equals(list.get(i).getMonth())) {
                    payRecordEntities01.add(list.get(i));
                    payRecordParentEntity01.setItems(payRecordEntities01);
                } else if ("02".equals(list.get(i).getMonth())) {
                    payRecordEntities02.add(list.get(i));
                    payRecordParentEntity02.setItems(payRecordEntities02);
                } else if ("03".equals(list.get(i).getMonth())) {
                    payRecordEntities03.add(list.get(i));
                    payRecordParentEntity03.setItems(payRecordEntities03);
                } else if ("04".equals(list.get(i).getMonth())) {
                    payRecordEntities04.add(list.get(i));
                    payRecordParentEntity04.setItems(payRecordEntities04);
                } else if ("05".equals(list.get(i).getMonth())) {
                    payRecordEntities05.add(list.get(i));
                    payRecordParentEntity05.setItems(payRecordEntities05);
                } else if ("06".equals(list.get(i).getMonth())) {
                    payRecordEntities06.add(list.get(i));
                    payRecordParentEntity06.setItems(payRecordEntities06);
                } else if ("07".equals(list.get(i).getMonth())) {
                    payRecordEntities07.add(list.get(i));
                    payRecordParentEntity07.setItems(payRecordEntities07);
                } else if ("08".equals(list.get(i).getMonth())) {
                    payRecordEntities08.add(list.get(i));
                    payRecordParentEntity08.setItems(payRecordEntities08);
                } else if ("09".equals(list.get(i).getMonth())) {
                    payRecordEntities09.add(list.get(i));
                    payRecordParentEntity09.setItems(payRecordEntities09);
                } else if ("10".equals(list.get(i).getMonth())) {
                    payRecordEntities10.add(list.get(i));
                    payRecordParentEntity10.setItems(payRecordEntities10);
                } else if ("11".equals(list.get(i).getMonth())) {
                    payRecordEntities11.add(list.get(i));
                    payRecordParentEntity11.setItems(payRecordEntities11);
                } else if ("12".equals(list.get(i).getMonth())) {
                    payRecordEntities12.add(list.get(i));
                    payRecordParentEntity12.setItems(payRecordEntities12);
                }
            }
        }
        // Empty buckets are skipped, so no section appears without rows.
        if (payRecordEntities01.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity01);
        }
        if (payRecordEntities02.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity02);
        }
        if (payRecordEntities03.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity03);
        }
        if (payRecordEntities04.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity04);
        }
        if (payRecordEntities05.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity05);
        }
        if (payRecordEntities06.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity06);
        }
        if (payRecordEntities07.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity07);
        }
        if (payRecordEntities08.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity08);
        }
        if (payRecordEntities09.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity09);
        }
        if (payRecordEntities10.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity10);
        }
        if (payRecordEntities11.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity11);
        }
        if (payRecordEntities12.size() != 0) {
            payRecordParentEntities.add(payRecordParentEntity12);
        }
        return payRecordParentEntities;
    }

    @Override
    public void onLoadMoreData() {
        // page is raised before the request, so the reply arrives with page above 1 and is
        // appended; each later page is also requested with size 5000.
        page++;
        getRoomBillList(page,5000);
    }
}
