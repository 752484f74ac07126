package com.lorvilio.ningapartment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvilio.ningapartment.activity.ChooseRoomActivity;
import com.lorvilio.ningapartment.activity.MainActivity;
import com.lorvilio.ningapartment.recyclerview.PullToRefreshRecyclerView;
import com.lorvilio.ningapartment.timewheelview.TimeWheelView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the services tests: tabs, the room choice, lists, the time picker, backend rows. */
abstract class ServicesTestBase {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity with the tab tapped, then the entry on it; returns the activity. */
    static MainActivity tab(int tab, int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        idle();
        if (entry != 0) {
            main.findViewById(entry).performClick();
        }
        return main;
    }

    /** Tab, entry, then the renter's signed room: the intent the room choice starts. */
    static Intent room(int tab, int entry) {
        MainActivity main = tab(tab, entry);
        final ChooseRoomActivity rooms = open(ChooseRoomActivity.class, next(main));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms.findViewById(R.id.adapter_choose_room_linear) != null;
            }
        });
        rooms.findViewById(R.id.adapter_choose_room_linear).performClick();
        return next(rooms);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen the app starts (the home tab's permission request left aside). */
    static Intent next(Activity activity) {
        final ShadowActivity shadow = shadowOf(activity);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadow.peekNextStartedActivity();
                if (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    shadow.getNextStartedActivity();
                    return false;
                }
                return intent != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void waitText(final Activity activity, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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

    /** Waits until the list shows this many rows; returns its RecyclerView. */
    static RecyclerView list(Activity activity, int id, final int count) {
        final RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(id)).getRecyclerView();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
        return list;
    }

    static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the time picker with the row, turns its year wheel to this year plus years and confirms. */
    static void pickTime(Activity activity, int opener, int years) {
        activity.findViewById(opener).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TimeWheelView year = (TimeWheelView) find(picker, null);
        year.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 1900 + years);
        find(picker, "确定").performClick();
    }

    /** The first view with this text, or the first time wheel when text is null. */
    static View find(View view, String text) {
        if (text == null ? view instanceof TimeWheelView
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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

    /** Taps the confirm button of the prompt dialog that is showing. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_consum_prompt_ensure_bnt).performClick();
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

    static String toastAfterSpinner(final MainActivity main) {
        final int before = ShadowToast.shownToastCount();
        main.findViewById(R.id.fragment_open_door_open_image).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.fragment_open_door_middle_linear).getVisibility() == View.VISIBLE;
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static Callable<Boolean> rowText(final RecyclerView list, final int position, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                return holder != null && text.equals(text(holder.itemView, id));
            }
        };
    }
}
