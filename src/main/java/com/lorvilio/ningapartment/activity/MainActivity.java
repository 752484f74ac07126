/*
 * Hosts the app's five bottom-navigation tabs, each a fragment in one container. Only one fragment
 * is visible at a time; the others are hidden instead of being replaced. onCreate registers for
 * EventBus events and turns off push notifications while the app is in the foreground. If the
 * launching intent carries a "flag" extra, it clears the stored preferences and shows a dialog
 * offering to log in again. When a user ID is stored and the push agent is registered, it uploads
 * the device token together with that ID. The back key exits only on a second press within two
 * seconds.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.event.PushEvent;
import com.lorvilio.ningapartment.fragment.ButlerServiceFragment;
import com.lorvilio.ningapartment.fragment.MainFragment;
import com.lorvilio.ningapartment.fragment.MyFragment;
import com.lorvilio.ningapartment.fragment.NingApartmentFragment;
import com.lorvilio.ningapartment.fragment.OpenDoorFragment;
import com.lorvilio.ningapartment.model.DeviceTokenModel;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ConsumPromptDialog;
import com.lorvilio.ningapartment.view.ToastUtil;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {

    private MainFragment mainFragment;
    private NingApartmentFragment ningApartmentFragment;
    private OpenDoorFragment openDoorFragment;
    private ButlerServiceFragment butlerServiceFragment;
    private MyFragment myFragment;

    //底部导航栏
    private RelativeLayout relative_main,relative_customer,relative_door,relative_service,relative_my;
    /**
     * The image and text arrays are indexed 0-4 in tab order: main, customer, door, service, my.
     * onClick uses the same numbers.
     */
    private ImageView[] imagebuttons;
    private TextView[] textviews;
    private int index;
    //当前fragment的index
    private int currentTabIndex;
    private FrameLayout mian_frame;
    /**
     * Fragment currently visible in the container. It starts as a bare, never-added Fragment, so
     * the first showFragment call has a non-null fragment to hide.
     */
    private Fragment currentFragment = new Fragment();

    //退出
    private static Boolean isExit = false;
    private RelativeLayout relative;

    private PushAgent mPushAgent;
    private String deviceToken,renterId;
    private DeviceTokenModel deviceTokenModel;

    private ConsumPromptDialog consumPromptDialog;
    private RelativeLayout dialog_consum_prompt_cancel_bnt;
    private RelativeLayout dialog_consum_prompt_ensure_bnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        deviceTokenModel = new DeviceTokenModel(this, this);
        //应用在前台时不显示通知
        mPushAgent= PushAgent.getInstance(this);
        mPushAgent.setNotificaitonOnForeground(false);
        String flag = getIntent().getStringExtra("flag");
        LogUtil.e("MainActivity",flag);
        consumPromptDialog = new ConsumPromptDialog(this);
        consumPromptDialog.setText("该账号已在其他设备上登录",
                "登录提示",getString(R.string.dialog_cancel),"重新登录");
        dialog_consum_prompt_ensure_bnt = consumPromptDialog.getDialog_consum_prompt_ensure_bnt();
        dialog_consum_prompt_ensure_bnt.setOnClickListener(this);
        dialog_consum_prompt_cancel_bnt = consumPromptDialog.getDialog_consum_prompt_cancel_bnt();
        dialog_consum_prompt_cancel_bnt.setOnClickListener(this);
        // Any non-empty "flag" extra wipes all stored string preferences before the dialog is
        // shown, so the saved login fields, including USERID, are gone when they are read below.
        if (!TextUtils.isEmpty(flag)){
            SharedPreferencesTool.clearStringData(this);
            consumPromptDialog.show();
        }
        renterId = SharedPreferencesTool.getStringData("USERID","",this);
        // The token is uploaded only when a user ID is stored and the push agent is already
        // registered.
        if (!TextUtils.isEmpty(renterId) && mPushAgent.isRegistered()){
            deviceToken = mPushAgent.getRegistrationId();
            setDeviceToken();
        }
        initView();
        // This must run before showFragment(mainFragment). showFragment ignores a null fragment,
        // so otherwise no tab content would appear.
        initFragments();
        showFragment(mainFragment);
    }

    public void initView() {
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_main.setOnClickListener(this);
        relative_customer = (RelativeLayout) findViewById(R.id.relative_customer);
        relative_customer.setOnClickListener(this);
        relative_door = (RelativeLayout) findViewById(R.id.relative_door);
        relative_door.setOnClickListener(this);
        relative_service = (RelativeLayout) findViewById(R.id.relative_service);
        relative_service.setOnClickListener(this);
        relative_my = (RelativeLayout) findViewById(R.id.relative_my);
        relative_my.setOnClickListener(this);


        imagebuttons = new ImageView[5];
        imagebuttons[0] = (ImageView) findViewById(R.id.iv_main);
        imagebuttons[1] = (ImageView) findViewById(R.id.iv_customer);
        imagebuttons[2] = (ImageView) findViewById(R.id.iv_door);
        imagebuttons[3] = (ImageView) findViewById(R.id.iv_service);
        imagebuttons[4] = (ImageView) findViewById(R.id.iv_my);
        imagebuttons[0].setSelected(true);

        textviews = new TextView[5];
        textviews[0] = (TextView) findViewById(R.id.tv_main);
        textviews[1] = (TextView) findViewById(R.id.tv_customer);
        textviews[2] = (TextView) findViewById(R.id.tv_door);
        textviews[3] = (TextView) findViewById(R.id.tv_service);
        textviews[4] = (TextView) findViewById(R.id.tv_my);
        textviews[0].setTextColor(getResources().getColor(R.color.top_title));

        mian_frame = (FrameLayout) findViewById(R.id.mian_frame);

    }

    /**
     * 底部导航栏状态记录
     *
     * @param index
     */
    public void recordRadioButton(int index) {
        // Moves the highlight from the old tab to the new one. For example, going from 0 to 2
        // deselects iv_main, selects iv_door, swaps the two text colours and sets currentTabIndex
        // to 2.
        imagebuttons[currentTabIndex].setSelected(false);
        imagebuttons[index].setSelected(true);
        textviews[currentTabIndex].setTextColor(getResources().getColor(R.color.main_check_false_color));
        textviews[index].setTextColor(getResources().getColor(R.color.top_title));
        currentTabIndex = index;
    }

    /**
     * 初始化Fragment
     */
    public void initFragments() {
        mainFragment = new MainFragment();
        ningApartmentFragment = new NingApartmentFragment();
        openDoorFragment = new OpenDoorFragment();
        butlerServiceFragment = new ButlerServiceFragment();
        myFragment = new MyFragment();
    }

    private void showFragment(Fragment fg) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_left_out);
        // A null argument commits nothing and leaves currentFragment unchanged.
        if (fg != null) {
            if (!fg.isAdded()) {
                // On the first display the fragment is added under its class name as tag. Later
                // displays only show it, so each tab keeps its existing instance.
                transaction.hide(currentFragment).add(R.id.mian_frame, fg, fg.getClass().getName());
            } else {
                transaction.hide(currentFragment).show(fg);
            }
            currentFragment = fg;
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both dialog buttons close the dialog, but only the ensure button opens
            // LoginActivity, passing FLAG "0".
            case R.id.dialog_consum_prompt_cancel_bnt:
                consumPromptDialog.dismiss();
                break;
            case R.id.dialog_consum_prompt_ensure_bnt:
                consumPromptDialog.dismiss();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("FLAG","0");
                intent.putExtras(bundle);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_main:
                // showFragment runs only when the tab changes, but the highlight is always
                // refreshed, even when the same tab is clicked again.
                if (mainFragment != currentFragment) {
                    showFragment(mainFragment);
                }
                index = 0;
                recordRadioButton(index);
                break;
            case R.id.relative_customer:
                if (ningApartmentFragment != currentFragment) {
                    showFragment(ningApartmentFragment);
                }
                index = 1;
                recordRadioButton(index);
                break;
            case R.id.relative_door:
                if (openDoorFragment != currentFragment) {
                    showFragment(openDoorFragment);
                }
                index = 2;
                recordRadioButton(index);
                break;
            case R.id.relative_service:
                if (butlerServiceFragment != currentFragment) {
                    showFragment(butlerServiceFragment);
                }
                index = 3;
                recordRadioButton(index);
                break;
            case R.id.relative_my:
                if (myFragment != currentFragment) {
                    showFragment(myFragment);
                }
                index = 4;
                recordRadioButton(index);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false. Only the back key triggers the exit logic.
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtil.makeText(this, "再按一次退出程序", 1000).show();
            Timer tExit = new Timer();
            // A one-shot Timer clears isExit after 2000 ms, so a second press counts only inside
            // that window.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // finish() is followed by System.exit(0), which ends the whole process and not just
            // this activity.
            finish();
            System.exit(0);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Runs on the main thread. Type 0 has no action, and other types match no case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushEvent event) {
        switch (event.getType()){
            case 0:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a form with renterId, deviceToken (only if non-empty) and ispush "1" and sends it
     * through deviceTokenModel. handleMessage returns false without reading any reply.
     */
    public void setDeviceToken(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("renterId", renterId);
        if (!TextUtils.isEmpty(deviceToken)){
            builder.add("deviceToken", deviceToken);
        }
        builder.add("ispush", "1");
        deviceTokenModel.doOkRequest(DeviceTokenModel.GET_DEVICE_TOKEN_ACTION,false,false,builder);
    }

}
