package com.lorvilio.ningapartment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lorvilio.ningapartment.activity.ChooseRoomActivity;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.activity.PyamentActivity;
import com.lorvilio.ningapartment.activity.RentActivity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the bills tests: the butler tab's room choice, dialogs, payment, backend rows. */
abstract class BillsTestBase {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        PayTask.paid = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Butler tab, its entry, then the renter's signed room (contract 1): the intent it starts. */
    static Intent chooseRoom(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relative_service).performClick();
        idle();
        main.findViewById(entry).performClick();
        final ChooseRoomActivity rooms = open(ChooseRoomActivity.class, shadowOf(main).getNextStartedActivity());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms.findViewById(R.id.adapter_choose_room_linear) != null;
            }
        });
        rooms.findViewById(R.id.adapter_choose_room_linear).performClick();
        return shadowOf(rooms).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(final View root, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id) != null && text.equals(text(root, id));
            }
        });
    }

    /** Taps the view and waits for a new toast; returns its text. */
    static String tapForToast(View view) {
        final int before = ShadowToast.shownToastCount();
        view.performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent waitStarted(final Activity activity) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a shown dialog with this text; returns its content. */
    static View waitDialog(final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker with the row and taps its row at the position. */
    static void pick(View opener, int position) {
        opener.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = ((PullToRefreshRecyclerView) dialog.findViewById(R.id.dialog_payment_cycle_recyclerview)).getRecyclerView();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.adapter_payment_cycle_linear).performClick();
        idle();
    }

    /** Taps pay with the payment stand-in answering paid or not; returns the screen it starts. */
    static Intent pay(final PyamentActivity screen, boolean paid) {
        PayTask.paid = paid;
        if (!paid) {
            assertEquals("支付失败", tapForToast(screen.findViewById(R.id.activity_payment_bnt)));
            return null;
        }
        screen.findViewById(R.id.activity_payment_bnt).performClick();
        return waitStarted(screen);
    }

    /** Butler tab → move out: picks today, confirms and waits for the submitted dialog; returns today. */
    static String moveOutToday() {
        RentActivity rent = open(RentActivity.class, chooseRoom(R.id.fragment_butler_service_rent));
        View root = rent.getWindow().getDecorView();
        waitText(root, R.id.fragment_rent_one_deposit_balance, "1800.00");
        rent.findViewById(R.id.fragment_rent_one_relative).performClick();
        String today = time("yyyy-MM-dd", 0, 0);
        waitDialog("退租日期").findViewById(R.id.activity_pick_ensure_bnt).performClick();
        assertEquals(today + " 12:00", text(root, R.id.fragment_rent_one_balance));
        rent.findViewById(R.id.fragment_rent_one_bnt).performClick();
        waitDialog("确定要申请退租吗？").findViewById(R.id.dialog_consum_prompt_ensure_bnt).performClick();
        waitDialog("您的退租申请已提交，等待管理员审核");
        return today;
    }

    static JsonObject row(String table, String key, String value) {
        synchronized (Store.class) {
            return Store.get().find(table, key, value);
        }
    }

    static String field(String table, String key, String value, String field) {
        synchronized (Store.class) {
            return Store.str(Store.get().find(table, key, value), field);
        }
    }

    static void set(String table, String key, String value, String field, String newValue) {
        synchronized (Store.class) {
            Store.get().find(table, key, value).addProperty(field, newValue);
        }
    }

    /** Now plus days and minutes, in the format given. */
    static String time(String format, int days, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }
}
