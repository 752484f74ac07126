package com.lorvilio.ningapartment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvilio.ningapartment.activity.ApartmentDetailActivity;
import com.lorvilio.ningapartment.activity.ContractedListingsActivity;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.activity.NingApartmentActivity;
import com.lorvilio.ningapartment.activity.NingApartmentDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the contracts tests: the paths from home, texts on screen, the SDK stand-ins' answers. */
abstract class ContractsTestBase {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** MainActivity on the me tab. */
    static MainActivity me() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relative_my).performClick();
        idle();
        return main;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View waitFind(final View root, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        return find(root, text);
    }

    /** Waits for a shown dialog with this text; returns that text's view. */
    static View waitDialog(final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
            }
        });
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The nearest ancestor of the view (or itself) with this id. */
    static View up(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for a new toast; returns its text. */
    static String toast(View view) {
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

    /** Waits until the latest progress dialog has closed (the answer has arrived). */
    static void settle() {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Drops the starts recorded so far (the login's permission request among them). */
    static void forget(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
    }

    /** Runs the SDK stand-in screen the activity started for a result and hands its answer back. */
    static void answer(Activity from, Class<? extends Activity> screen) {
        shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        ActivityController<? extends Activity> sdk = Robolectric.buildActivity(screen, request.intent).setup();
        shadowOf(from).receiveResult(request.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
    }

    /** Home, the first building, its first room type, then the room in the row with this number, signed. */
    static ContractedListingsActivity book(String number) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        up(waitFind(root(main), "文三路青年公寓"), R.id.adapter_ning_apartment_linear1).performClick();
        NingApartmentDetailActivity building = follow(main, NingApartmentDetailActivity.class);
        up(waitFind(root(building), "精装单间"), R.id.adapter_ning_apartment_detail_linear).performClick();
        ApartmentDetailActivity rooms = follow(building, ApartmentDetailActivity.class);
        up(waitFind(root(rooms), "精装单间-" + number), R.id.adapter_apartment_detail_relative).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_apartment_detail_type_bnt).performClick();
        final ContractedListingsActivity booking = follow(rooms, ContractedListingsActivity.class);
        waitFind(root(booking), "林晓");
        return booking;
    }

    /** Opens the picker with the opener and taps its row with the text. */
    static void pick(View opener, String row) {
        opener.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        up(waitFind(dialog.getWindow().getDecorView(), row), R.id.adapter_payment_cycle_linear).performClick();
        idle();
    }

    /** The me tab's orders, with the list loaded. */
    static NingApartmentActivity orders() {
        MainActivity main = me();
        main.findViewById(R.id.fragment_my_order).performClick();
        NingApartmentActivity orders = follow(main, NingApartmentActivity.class);
        waitFind(root(orders), "待审核");
        return orders;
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
}
