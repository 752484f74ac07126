/*
 * Drives the account tab: on creation it registers with EventBus and, if a USERID is stored in
 * shared preferences, asks PersonalInformationModel for the profile; otherwise it shows the
 * sign-in text and the default avatar. The reply reaches handleMessage, which keeps the entity for
 * the personal-information screen, shows a masked phone number and loads the avatar as a circle.
 * Menu clicks read USERID again and send signed-out users to LoginActivity. A LoginEvent only
 * stores its type, which onResume acts on, and a successful profile reply sets it back to 0.
 */
package com.lorvilio.ningapartment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.ChooseRoomActivity;
import com.lorvilio.ningapartment.activity.LoginActivity;
import com.lorvilio.ningapartment.activity.MyCommunityActivity;
import com.lorvilio.ningapartment.activity.MyContractActivity;
import com.lorvilio.ningapartment.activity.NingApartmentActivity;
import com.lorvilio.ningapartment.activity.NoticeActivity;
import com.lorvilio.ningapartment.activity.PersonalInformationActivity;
import com.lorvilio.ningapartment.activity.SettingActivity;
import com.lorvilio.ningapartment.entity.PersonalInformationEntity;
import com.lorvilio.ningapartment.event.LoginEvent;
import com.lorvilio.ningapartment.model.PersonalInformationModel;
import com.lorvilio.ningapartment.utils.GlideCircleTransform;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends NingBaseFragment implements View.OnClickListener,Handler.Callback {

    private ImageView fragment_my_image;
    /**
     * Extras for every LoginActivity launch, built once in initViews with FLAG set to "1".
     */
    private Bundle bundle;
    private PersonalInformationModel personalInformationModel;
    /**
     * Profile from the last successful reply; null until one arrives, and it is put into the
     * extras for PersonalInformationActivity as it stands.
     */
    private PersonalInformationEntity entity;
    /**
     * Last LoginEvent type; onResume acts on 1 and 2, and a successful profile reply resets it to
     * 0 so later resumes do nothing.
     */
    private int type = 0;


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, and this hook runs again
        // whenever the view is rebuilt while the fragment lives on, since unregistering happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fragment_my_image = findView(R.id.fragment_my_image);
        // The model receives this fragment, which implements Handler.Callback; replies for
        // ACTION_GET_INFORMATION_ACTION are handled in handleMessage.
        personalInformationModel = new PersonalInformationModel(this, getActivity());
        // A missing USERID reads as the default empty string, which counts as signed out.
        if (!TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
            getUserInfo();
        } else {
            setTVText(R.id.fragment_my_name,"登录/注册");
            setImageResource(R.id.fragment_my_image,R.drawable.icon_img_tx);
        }
        // Built after the header is set up but before initDatas attaches the click listeners, so
        // it is ready before any click can use it.
        bundle = new Bundle();
        bundle.putString("FLAG", "1");
    }

    @Override
    protected void initDatas() {
        setOnClickListener(R.id.fragment_my_news, this);
        setOnClickListener(R.id.fragment_my_contract, this);
        setOnClickListener(R.id.fragment_my_order, this);
        setOnClickListener(R.id.fragment_my_resident_manager, this);
        setOnClickListener(R.id.fragment_my_setting, this);
        setOnClickListener(R.id.fragment_my_personal, this);
        setOnClickListener(R.id.fragment_my_login, this);
        setOnClickListener(R.id.fragment_my_community, this);
    }


    @Override
    protected void initEvents() {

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
        // Every entry except news and community checks USERID at click time, so signing in or out
        // elsewhere takes effect without rebuilding the view.
        switch (v.getId()) {
            case R.id.fragment_my_news:
                startActivity(NoticeActivity.class, getActivity());
                break;
            case R.id.fragment_my_login:
            case R.id.fragment_my_personal:
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
                    startActivity(LoginActivity.class, bundle, getActivity());
                } else {
                    // A new local Bundle hides the login extras field, so FLAG is not sent to the
                    // profile screen.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    startActivity(PersonalInformationActivity.class, bundle, getActivity());
                }
                break;
            case R.id.fragment_my_contract:
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
                    startActivity(LoginActivity.class, bundle, getActivity());
                } else {
                    startActivity(MyContractActivity.class, getActivity());
                }
                break;
            case R.id.fragment_my_order:
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
                    startActivity(LoginActivity.class, bundle, getActivity());
                } else {
                    startActivity(NingApartmentActivity.class, getActivity());
                }
                break;
            case R.id.fragment_my_resident_manager://驻唐管家
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
                    startActivity(LoginActivity.class, bundle, getActivity());
                } else {
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("type",6);
                    startActivity(ChooseRoomActivity.class,bundle1,getActivity());
                }
                break;
            case R.id.fragment_my_setting:
                if (TextUtils.isEmpty(SharedPreferencesTool.getStringData("USERID", "", getActivity()))) {
                    startActivity(LoginActivity.class, bundle, getActivity());
                } else {
                    startActivity(SettingActivity.class, getActivity());
                }
                break;
            case R.id.fragment_my_community:
                startActivity(MyCommunityActivity.class, getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * With no USERID stored, the form is sent without a userId field.
     */
    public void getUserInfo() {
        String userId = SharedPreferencesTool.getStringData("USERID", "", getActivity());
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(userId)) {
            builder.add("userId", userId);
        }
        // The reply arrives later in handleMessage, where the entity and header are updated.
        personalInformationModel.doOkRequest(PersonalInformationModel.ACTION_GET_INFORMATION_ACTION, true, true, builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PersonalInformationModel.ACTION_GET_INFORMATION_ACTION:
                // The dialog is closed before arg1 is checked, so it closes on failure as well as
                // on success.
                personalInformationModel.dismissProgressDialog();
                // arg1 of 1 means success; any other value puts the header back to the signed-out
                // text and default avatar.
                if (msg.arg1 == 1) {
                    entity= (PersonalInformationEntity) msg.obj;
                    type=0;
                    String mobile = "";
                    // Only an 11-character phone is masked and shown, keeping the first three and
                    // last four: 12345678901 becomes 123****8901; any other length leaves the name
                    // text as it was.
                    if (entity!=null&&entity.getPhone().length()==11) {
                        mobile = entity.getPhone().subSequence(0, 3) +
                                "****" + entity.getPhone().substring(7, 11);
                        setTVText(R.id.fragment_my_name,mobile);
                    }
                    // Skips both an empty avatar path and the literal text "null"; the path is
                    // appended to a fixed host, and the default avatar shows while the image
                    // loads.
                    if (entity != null && !"null".equals(entity.getAvatar()) && !TextUtils.isEmpty(entity.getAvatar())) {
                        LogUtil.e("URL",entity.getAvatar());
                        Glide.with(getActivity()).load("http://www.apartment-app.example" + entity.getAvatar()).transform(new GlideCircleTransform(getActivity())).placeholder(R.drawable.icon_img_tx).into(fragment_my_image);
                    }
                } else {
                    setTVText(R.id.fragment_my_name,"登录/注册");
                    setImageResource(R.id.fragment_my_image,R.drawable.icon_img_tx);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Only stores the type; the screen changes when onResume next runs.
        type=event.getType();
        LogUtil.e("TAG",type+"AAAAAAAAAAAAAAAAAAAAAAAA");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it EventBus would keep a reference to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 1 fetches the profile again, type 2 restores the signed-out header, and 0 or any
        // other value leaves the screen as it is.
        if (type==1){
            getUserInfo();
        }else if (type==2){
            setTVText(R.id.fragment_my_name,"登录/注册");
            setImageResource(R.id.fragment_my_image,R.drawable.icon_img_tx);
        }

    }
}
