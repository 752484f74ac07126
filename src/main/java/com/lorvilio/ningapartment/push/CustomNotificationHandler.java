package com.lorvilio.ningapartment.push;

import android.content.Context;
import android.content.Intent;

import com.lorvilio.ningapartment.activity.MainActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 通知点击处理. Ordinary notifications open the app (SDK default). The custom-action
 * notification is the "logged in elsewhere" one: its tap opens MainActivity with the extra
 * "flag", which clears the login and offers to log in again.
 */
public class CustomNotificationHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("flag", "1");
        // As the app's other "back home" intents: one fresh MainActivity on top of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
