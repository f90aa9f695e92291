package com.dratemex.boogoo.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.TestBackend;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.JoinActionData;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.network.JoinActionPage;
import com.dratemex.boogoo.network.SubmitOrderPage;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.ui.EditTravellerActivity;
import com.dratemex.boogoo.ui.JoinActionActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: a fresh server, a logged-in user, started screens closed afterwards. */
class Ui {
    final BackendServer server = TestBackend.start();
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
        started.add(ac);
        noScrollAnimation(ac.get().getWindow().getDecorView());
        return ac.get();
    }

    /**
     * The pull-to-refresh header scrolls by re-posting itself until its Scroller's time is up, and
     * the paused looper's clock stands still while it runs what is due: with no scroll time the
     * header jumps at once instead of spinning the looper for ever. Animation only; the refresh and
     * load calls are the screens' own.
     */
    private static void noScrollAnimation(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                noScrollAnimation(((ViewGroup) v).getChildAt(i));
    }

    /** Starts the screen an activity asked for last. */
    Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null)
            throw new AssertionError("nothing started");
        try {
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void stop() {
        TestBackend.closeAll(started);
        UserManager.getInstance().saveUserData(null);
        server.stop();
    }

    /** Runs the main looper with its clock moving until the condition holds (delayed refreshes need the clock). */
    static void until(Callable<Boolean> c) {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.call();
        });
    }

    static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The row at a position, scrolled into view. */
    static View row(ListView lv, int i) {
        lv.setSelection(i);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Each tab's list, by the status it asks for. */
    static Map<String, ListView> tabs(MineOrdersActivity a) {
        Map<String, ListView> lists = new HashMap<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            lists.put(f.getArguments().getString("type"), (ListView) f.getView().findViewById(R.id.mListView));
        return lists;
    }

    static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order form as the activity detail opens it: the enrol answer, the chosen date and service. */
    Intent joinIntent(String activity, String travel, String service) {
        final JoinActionData[] data = new JoinActionData[1];
        JoinActionPage page = new JoinActionPage(new BaseHttpUtils.HttpCallBack<JoinActionData>() {
            public void onSuccess(JoinActionData d) { data[0] = d; }
            public void onFailure(String code, String msg) { throw new AssertionError(msg); }
        });
        page.post(page.getParams(activity));
        TestBackend.waitFor(() -> data[0] != null);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JoinActionActivity.class);
        intent.putExtra("mData", data[0]);
        for (DateData d : data[0].action.dates)
            if (d.pkid.equals(travel))
                intent.putExtra("date", d);
        if (service != null)
            for (ServiceData s : data[0].services)
                if (s.pkid.equals(service))
                    intent.putExtra("service", s);
        return intent;
    }

    /** Opens the traveller screen from the form, fills it, saves, and hands the result back to the form. */
    EditTravellerActivity traveller(JoinActionActivity join, String name, String phone, String contactName, String contact) {
        click(join, R.id.layout_add);
        Intent toEdit = shadowOf(join).getNextStartedActivity();
        EditTravellerActivity edit = start(EditTravellerActivity.class, toEdit);
        fill(edit, name, phone, contactName, contact);
        click(edit, R.id.tv_yes);
        if (edit.isFinishing())
            shadowOf(join).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        return edit;
    }

    static void fill(Activity edit, String name, String phone, String contactName, String contact) {
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText(contactName);
        ((EditText) edit.findViewById(R.id.et_contact)).setText(contact);
    }

    /** An unpaid order of the logged-in user for a1 on the date, made as the order form makes it. */
    String unpaidOrder(String travel) {
        final String[] pkid = new String[1];
        SubmitOrderPage page = new SubmitOrderPage(new BaseHttpUtils.HttpCallBack<String>() {
            public void onSuccess(String data) { pkid[0] = data; }
            public void onFailure(String code, String msg) { throw new AssertionError(msg); }
        });
        String guest = "[{\"gender\":\"1\",\"guestName\":\"小明\",\"mobile\":\"13800000001\",\"urgencyUser\":\"老明\",\"urgencyMobile\":\"13900000001\"}]";
        page.post(page.getParams("a1", travel, "", guest, "", "0", "199.0", "199.0"));
        TestBackend.waitFor(() -> pkid[0] != null);
        return pkid[0];
    }
}
