package com.lorvilio.ningapartment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvilio.ningapartment.activity.ApartmentDetailActivity;
import com.lorvilio.ningapartment.activity.ContractedListingsActivity;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.activity.NingApartmentActivity;
import com.lorvilio.ningapartment.activity.NingApartmentDetailActivity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.lorvilio.ningapartment.TestSupport.find;
import static com.lorvilio.ningapartment.TestSupport.follow;
import static com.lorvilio.ningapartment.TestSupport.idle;
import static com.lorvilio.ningapartment.TestSupport.mainTab;
import static com.lorvilio.ningapartment.TestSupport.root;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the contracts tests: the paths from home, texts on screen, the SDK stand-ins' answers. */
abstract class ContractsTestBase extends AppTestBase {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    /** The nearest ancestor of the view (or itself) with this id. */
    static View up(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        up(waitFind(root(main), "文三路青年公寓"), R.id.adapter_ning_apartment_linear1).performClick();
        NingApartmentDetailActivity building = follow(NingApartmentDetailActivity.class);
        up(waitFind(root(building), "精装单间"), R.id.adapter_ning_apartment_detail_linear).performClick();
        ApartmentDetailActivity rooms = follow(ApartmentDetailActivity.class);
        up(waitFind(root(rooms), "精装单间-" + number), R.id.adapter_apartment_detail_relative).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_apartment_detail_type_bnt).performClick();
        ContractedListingsActivity booking = follow(ContractedListingsActivity.class);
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

    /**
     * The me tab's orders, with the signed-orders list loaded and showing rows: the first page's
     * list, which the tests read (the viewings page loads its own, and it can show 待审核 too).
     */
    static NingApartmentActivity orders() {
        mainTab(R.id.relative_my, R.id.fragment_my_order);
        NingApartmentActivity orders = follow(NingApartmentActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) orders.findViewById(R.id.common_recycleview)).getRecyclerView();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        return orders;
    }
}
