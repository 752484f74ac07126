/*
 * Lists the current user's signed rental orders and routes each row's actions to payment, contract
 * or detail screens. initViews sets up the list, SignedOrderModel and SignInAdapter.
 * getRoomReservationList asks the server for the user's rooms on every resume and every
 * pull-to-refresh, and handleMessage puts the returned SignInEntity list into the adapter.
 * payOrder computes the amount due from the row's rent, fees, deposit and property charge and
 * opens an activity chosen by the row's status; orderDetail passes the whole entity to
 * SignInDetailActivity.
 */
package com.lorvilio.ningapartment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.PyamentActivity;
import com.lorvilio.ningapartment.activity.SignInDetailActivity;
import com.lorvilio.ningapartment.activity.UserContractActivity;
import com.lorvilio.ningapartment.adapter.SignInAdapter;
import com.lorvilio.ningapartment.entity.SignInEntity;
import com.lorvilio.ningapartment.listener.OnSignInClick;
import com.lorvilio.ningapartment.model.SignedOrderModel;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.utils.CommonUtil;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends BaseFragment implements Handler.Callback, OnSignInClick, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The inflated root, kept so initViews can look up the list inside it.
     */
    private View view;
    private PullToRefreshRecyclerView recyclerView;
    private SignInAdapter signInAdapter;
    private SignedOrderModel signedOrderModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        view = inflater.inflate(R.layout.ning_apartment_fragment_order, null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        signedOrderModel = new SignedOrderModel(this, getActivity());
        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.common_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(View.inflate(getActivity(), R.layout.empty_view, null));
        recyclerView.setmLoadMoreCount(10000000);
        recyclerView.setSwipeEnable(true);
        recyclerView.setOnRefreshListener(this);
        // The adapter starts with an empty list; rows arrive only through handleMessage.
        signInAdapter = new SignInAdapter(getActivity(), R.layout.adapter_signin, Collections.emptyList());
        recyclerView.setAdapter(signInAdapter);
        signInAdapter.setOnSignInClick(this);
    }

    /**
     * Sends the stored USERID as "renterId" inside a JSON string under the form field "data". A
     * missing id is sent as an empty string.
     */
    public void getRoomReservationList() {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("renterId", SharedPreferencesTool.getStringData("USERID", "", getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data", jsonObject.toString());
        signedOrderModel.doOkRequest(SignedOrderModel.GET_RENTER_ROOM_LIST_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SignedOrderModel.GET_RENTER_ROOM_LIST_ACTION:
                signedOrderModel.dismissProgressDialog();
                // The pull-to-refresh spinner stops whether or not the request succeeded.
                recyclerView.setOnRefreshComplete();
                if (msg.arg1 == 1) {
                    // On failure the adapter keeps whatever rows it already showed.
                    List<SignInEntity> signInEntities = (List<SignInEntity>) msg.obj;
                    signInAdapter.updateData(signInEntities, 0);
                }
                break;
        }
        return false;
    }

    @Override
    public void cancelOrder(int position) {

    }

    @Override
    public void payOrder(int position) {
        Bundle bundle = new Bundle();
        double total = 0;
        double property = 0;
        // Amount due is rent × limitPayDays + water + electricity + deposit, plus limitPayDays ×
        // property added below. For example, if getDoublePrice1 yields rent 1000, water 20,
        // electricity 30, deposit 500 and property 50 with limitPayDays 3, the sum is 3000 + 20 +
        // 30 + 500 = 3550, then 3550 + 150 = 3700. limitPayDays must parse as an integer, or
        // parseInt throws.
        total += CommonUtil.getDoublePrice1(signInAdapter.getData().get(position).getStarandRent()) * Integer.parseInt(signInAdapter.getData().get(position).getLimitPayDays()) +
                CommonUtil.getDoublePrice1(signInAdapter.getData().get(position).getWaterFee()) + CommonUtil.getDoublePrice1(signInAdapter.getData().get(position).getElectricity()) +
                CommonUtil.getDoublePrice1(signInAdapter.getData().get(position).getDeposit());
        property = CommonUtil.getDoublePrice1(signInAdapter.getData().get(position).getStarandProperty());
        total += Integer.parseInt(signInAdapter.getData().get(position).getLimitPayDays()) * property;
        // The total is turned back into a display string with getDoublePrice before being passed
        // on.
        bundle.putString("total", CommonUtil.getDoublePrice(String.valueOf(total)));
        bundle.putString("businessType", "1");
        bundle.putString("mtime", signInAdapter.getData().get(position).getMtime());
        LogUtil.e("TAG", signInAdapter.getData().get(position).getContractId() + "ssssssssssssssss");
        bundle.putString("orderId", signInAdapter.getData().get(position).getContractId());
        bundle.putString("cloudContractCode", signInAdapter.getData().get(position).getCloudContractCode());
        // Status "1" opens payment, and "3" or "6" opens the contract screen. Any other status
        // starts nothing, so the bundle built above is discarded.
        if ("1".equals(signInAdapter.getData().get(position).getStatus())) {
            startActivity(PyamentActivity.class, bundle, getActivity());
        } else if ("3".equals(signInAdapter.getData().get(position).getStatus())) {
            startActivity(UserContractActivity.class, bundle, getActivity());
        } else if ("6".equals(signInAdapter.getData().get(position).getStatus())) {
            startActivity(UserContractActivity.class, bundle, getActivity());
        }
    }

    @Override
    public void orderDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", signInAdapter.getData().get(position));
        // The full SignInEntity is passed as a Serializable under "entity".
        startActivity(SignInDetailActivity.class, bundle, getActivity());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same request; handleMessage stops the spinner.
        getRoomReservationList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, for example after an
        // activity opened by payOrder or orderDetail closes.
        getRoomReservationList();
    }
}
