// Stand-in for the push SDK: registers this device and shows what the backend stand-in pushes to it.
package com.umeng.message;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Registration and delivery stay on the device: the id is made locally from two random UUIDs and
 * kept in preferences, and messages arrive only through deliver. The real SDK registers with the
 * push service's servers and receives pushes from them.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push";
    private static final String KEY_ID = "registration_id";

    // 一个应用进程一个实例
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int startedActivities;
    private boolean debugMode;
    private int playSound;
    private boolean notificationOnForeground = true;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private UMessage lastShown;
    private int lastShownId;

    private PushAgent(Context context) {
        this.context = context;
        // 统计已启动的页面，用来判断应用是否在前台
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    startedActivities--;
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void enable() {
        enable(null);
    }

    // 注册设备；注册号保存在本机，之后的启动沿用
    public void enable(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, "");
        if (id.length() == 0) {
            id = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            sp.edit().putString(KEY_ID, id).commit();
        }
        if (debugMode) {
            Log.d(TAG, "registered: " + id);
        }
        if (callback != null) {
            final String registrationId = id;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(registrationId);
                }
            });
        }
    }

    public boolean isRegistered() {
        return getRegistrationId().length() > 0;
    }

    public String getRegistrationId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    // 启动统计，本替身不记录
    public void onAppStart() {
        if (debugMode) {
            Log.d(TAG, "app start");
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    // 1 = 由客户端播放提示音
    public void setNotificationPlaySound(int playSound) {
        this.playSound = playSound;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setNotificaitonOnForeground(boolean notificationOnForeground) {
        this.notificationOnForeground = notificationOnForeground;
    }

    /**
     * Delivery point of the backend stand-in: hands a message pushed to registrationId to this
     * device's handlers on the main thread. Returns false when no registered device has that id.
     */
    public static boolean deliver(String registrationId, final UMessage msg) {
        final PushAgent agent;
        synchronized (PushAgent.class) {
            agent = instance;
        }
        if (agent == null || registrationId == null || registrationId.length() == 0
                || !registrationId.equals(agent.getRegistrationId())) {
            return false;
        }
        agent.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                agent.show(msg);
            }
        });
        return true;
    }

    private void show(UMessage msg) {
        Notification notification = messageHandler.getNotification(context, msg);
        if (debugMode) {
            Log.d(TAG, "message: " + msg.title);
        }
        // 前台且设置了前台不显示时，通知只构建不展示
        if (notification == null || (!notificationOnForeground && startedActivities > 0)) {
            return;
        }
        if (playSound == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        lastShownId++;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(lastShownId, notification);
        lastShown = msg;
    }

    /**
     * Simulates the user's tap on the last notification shown (tests only): it is cleared and the
     * click handler gets it. Returns false when no notification is showing.
     */
    public static boolean tapLastNotification() {
        PushAgent agent = instance;
        if (agent == null || agent.lastShown == null) {
            return false;
        }
        UMessage msg = agent.lastShown;
        agent.lastShown = null;
        ((NotificationManager) agent.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(agent.lastShownId);
        agent.clickHandler.handleMessage(agent.context, msg);
        return true;
    }
}
