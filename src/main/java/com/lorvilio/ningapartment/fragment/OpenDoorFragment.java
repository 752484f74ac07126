/*
 * Drives a door-opening screen: it loads the signed-in renter's room and lock details, sends an
 * open-lock request, and shows a waiting animation until the outcome is known. initViews registers
 * for EventBus events, builds the GateLockDoorModel with this fragment as its message callback,
 * and asks for room info when a user id is stored. handleMessage receives both replies by action
 * code. The room reply fills entity, which the open button needs before it can send anything.
 * After a successful request, two animations and a 15-second timer run, and the same reset follows
 * the timer ending, a tap on the loading image, or a type-1 push event.
 */
package com.lorvilio.ningapartment.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.GateLockEntity;
import com.lorvilio.ningapartment.event.PushEvent;
import com.lorvilio.ningapartment.model.GateLockDoorModel;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开门
 *
 */

public class OpenDoorFragment extends NingBaseFragment implements View.OnClickListener, Handler.Callback {

    /**
     * Room and lock data from the last successful room-info reply; while it is null, taps on the
     * open button do nothing.
     */
    private GateLockEntity entity;

    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable1;

    private ImageView fragment_open_door_open_image,fragment_open_door_open_loadimage,fragment_open_door_open_loadimage1;

    private LinearLayout fragment_open_door_middle_linear;

    /**
     * Caps how long the waiting state lasts; it is created once in initViews and started again on
     * every successful open request.
     */
    private CountDownTimer mCountDownTimer;

    private GateLockDoorModel gateLockDoorModel;

    private String renterId;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_open_door;
    }

    @Override
    protected void initViews() {
        // The guard keeps a second run of initViews from registering twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        gateLockDoorModel = new GateLockDoorModel(this,getActivity());

        setTVText(R.id.fragment_title_name,getString(R.string.open_door));

        fragment_open_door_open_image = findView(R.id.fragment_open_door_open_image);
        fragment_open_door_open_loadimage = findView(R.id.fragment_open_door_open_loadimage);

        // Both animations are taken from the image backgrounds, so the layout must give these
        // views AnimationDrawable backgrounds or the casts fail.
        animationDrawable = (AnimationDrawable) fragment_open_door_open_loadimage.getBackground();

        fragment_open_door_middle_linear = findView(R.id.fragment_open_door_middle_linear);

        fragment_open_door_open_loadimage1 = findView(R.id.fragment_open_door_open_loadimage1);

        animationDrawable1 = (AnimationDrawable) fragment_open_door_open_loadimage1.getBackground();

        // 15 000 ms with a 1 000 ms tick; onTick is empty and only onFinish does any work.
        createCountDownTimer(15*1000);

        // The stored user id is both the key for room info and the renterId sent with an open
        // request; an empty id shows a not-logged-in toast and loads nothing.
        renterId = SharedPreferencesTool.getStringData("USERID","",getActivity());

        if (!TextUtils.isEmpty(renterId)) {
            roomInfo(renterId);
        }else {
            initToastShow("您当前还没有登录！");
        }

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_open_door_open_image,this);
        setOnClickListener(R.id.fragment_open_door_open_loadimage,this);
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

    private void createCountDownTimer(long mMillis) {
        // 间隔时间为1秒，结束时恢复开门按钮
        mCountDownTimer = new CountDownTimer(mMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mCountDownTimer.cancel();
                animationDrawable.stop();
                animationDrawable1.stop();
                fragment_open_door_open_loadimage.setVisibility(View.GONE);
                fragment_open_door_open_image.setVisibility(View.VISIBLE);
                fragment_open_door_middle_linear.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //当Fragment显示一定要刷新界面的时候
        if (!hidden) {
            renterId = SharedPreferencesTool.getStringData("USERID","",getActivity());

            if (!TextUtils.isEmpty(renterId)) {
                roomInfo(renterId);
            }else {
                initToastShow("您当前还没有登录！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_open_door_open_image:
                if (entity != null) {
                    // A device code that is empty or the literal text "null" means no lock is
                    // bound to the room, so a toast is shown instead of a request.
                    if (TextUtils.isEmpty(entity.getDeviceCode()) || "null".equals(entity.getDeviceCode())) {
                        initToastShow("该房间暂未添加门锁信息，请联系管家！");
                    }else {
                        openDoor(entity.getDeviceCode(),entity.getRoomId(),renterId);
                    }
                }
                break;
            // Tapping the loading image only ends the wait on this screen; no request is sent to
            // stop the door opening.
            case R.id.fragment_open_door_open_loadimage:
                mCountDownTimer.cancel();
                animationDrawable.stop();
                animationDrawable1.stop();
                fragment_open_door_open_loadimage.setVisibility(View.GONE);
                fragment_open_door_open_image.setVisibility(View.VISIBLE);
                fragment_open_door_middle_linear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 开门
     */
    public void openDoor(String deviceCode,String roomId,String renterId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceCode", deviceCode);
        builder.add("roomId", roomId);
        builder.add("renterId", renterId);
        // The three form fields go out under GET_LOCK_OPEN_ACTION, the code that handleMessage
        // matches for the reply.
        gateLockDoorModel.doOkRequest(GateLockDoorModel.GET_LOCK_OPEN_ACTION, true, true, builder);
    }

    /**
     * 房间和门锁信息
     */
    public void roomInfo(String renterId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("renterId", renterId);
        gateLockDoorModel.doOkRequest(GateLockDoorModel.GET_ROOM_INFO_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GateLockDoorModel.GET_LOCK_OPEN_ACTION:
                gateLockDoorModel.dismissProgressDialog();
                // An arg1 of 1 means the request was accepted. This only starts the waiting state;
                // the open result is reported later by onMessageEvent.
                if (msg.arg1 == 1) {
                    mCountDownTimer.start();
                    fragment_open_door_open_image.setVisibility(View.GONE);
                    fragment_open_door_open_loadimage.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    fragment_open_door_middle_linear.setVisibility(View.VISIBLE);
                    fragment_open_door_open_loadimage1.setVisibility(View.VISIBLE);
                    animationDrawable1.start();
                } else {
                    Toast.makeText(getActivity(),"服务器异常！",Toast.LENGTH_SHORT).show();
                }
                break;
            case GateLockDoorModel.GET_ROOM_INFO_ACTION:
                gateLockDoorModel.dismissProgressDialog();
                if (msg.arg1 == 1) {
                    setGone(R.id.fragment_open_door_nodata_relative,false);
                    setVisible(R.id.fragment_open_door_data_relative, true);

                    // On success msg.obj carries the GateLockEntity; on failure it carries the
                    // text shown in the toast.
                    entity = (GateLockEntity) msg.obj;

                    setTVText(R.id.fragment_open_door_room_type,entity.getApertInfo());
                    setTVText(R.id.fragment_open_door_address,entity.getRoomInfo());
                    setTVText(R.id.fragment_open_door_time,"开门有效时间："+entity.getStartTime()+"—"+entity.getEndTime());
                }else {
                    setGone(R.id.fragment_open_door_nodata_relative,true);
                    setVisible(R.id.fragment_open_door_data_relative, false);
                    Toast.makeText(getActivity(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushEvent event) {
        if (1 == event.getType()) {
            // For type 1 the message text is parsed as an integer: 1 shows success and any other
            // number shows failure. Either way the waiting state ends before the timer does.
            if (Integer.parseInt(event.getMessage()) == 1) {
                initToastShow("开门成功");
            }else {
                initToastShow("开门失败");
            }
            mCountDownTimer.cancel();
            animationDrawable.stop();
            animationDrawable1.stop();
            fragment_open_door_open_loadimage.setVisibility(View.GONE);
            fragment_open_door_open_image.setVisibility(View.VISIBLE);
            fragment_open_door_middle_linear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
