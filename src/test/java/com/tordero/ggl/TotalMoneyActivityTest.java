/*
 * Robolectric tests for TotalMoneyActivity's list of capital records, covering the signed-in,
 * logged-out, offline and empty cases. Each test sets data up on the server through AppTestBase,
 * stores the user and loads it into GglApplication. It then uses idleUntil to wait for the list to
 * reach three rows or for a container to become visible. Connectivity is switched through the
 * ConnectivityManager shadow to reach the offline branch.
 */
package com.tordero.ggl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.TotalMoneyActivity;
import com.tordero.ggl.util.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TotalMoneyActivityTest extends AppTestBase {

    /** u1 with two settled orders and a welfare, signed in. */
    private void signIn() throws Exception {
        // Login, two recorded orders and one accepted invite code give the three rows the tests
        // wait for: the welfare row first, then order rows.
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        serverGet("/api/recordTrade?userId=u1&orderNums=3011000001,3011000002");
        serverGet("/api/user/invite/beinvite?userId=u1&inviteCode=GGL2016");
        storeUser("u1", "buyer");
        // storeUser only writes the stored copy; this reloads it through DataUtils so the
        // application's in-memory user matches.
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network; offline means no active network at all, which
        // the tests expect to show the no-network container.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCapitalRecords() throws Exception {
        signIn();
        final TotalMoneyActivity activity = Robolectric.buildActivity(TotalMoneyActivity.class).setup().get();
        final ListView list = view(activity, R.id.lv_total_money);
        // The records load asynchronously, so the test idles until the adapter is set and all
        // three rows are laid out as children.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新用户福利:", text(list.getChildAt(0), R.id.txt_access));
        assertEquals("+¥100.00", text(list.getChildAt(0), R.id.txt_money));
        assertEquals("购物获本金:", text(list.getChildAt(1), R.id.txt_access));
        assertEquals(View.GONE, view(activity, R.id.no_money_container).getVisibility());
    }

    @Test
    public void loggedOutOpensTheLoginAndShowsTheRecordsAfterIt() throws Exception {
        ActivityController<TotalMoneyActivity> controller = Robolectric.buildActivity(TotalMoneyActivity.class).setup();
        final TotalMoneyActivity activity = controller.get();
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settle();
        // With no user, the empty state must also stay hidden, so being logged out is not shown as
        // having no records.
        assertEquals(View.GONE, view(activity, R.id.no_money_container).getVisibility());

        signIn(); // as the login screen leaves it
        // Pausing and resuming runs onResume again, and the test expects the records to load there
        // now that a user is stored.
        controller.pause().resume();
        final ListView list = view(activity, R.id.lv_total_money);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
    }

    @Test
    public void offlineShowsTheRetryWhichLoadsOnceOnline() throws Exception {
        signIn();
        setOnline(false);
        final TotalMoneyActivity activity = Robolectric.buildActivity(TotalMoneyActivity.class).setup().get();
        settle();
        final ListView list = view(activity, R.id.lv_total_money);
        assertEquals(View.VISIBLE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        setOnline(true);
        // With the network back, clicking the no-network container retries the load, which hides
        // that container and shows the list.
        view(activity, R.id.no_wifi_container).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(View.GONE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void noRecordsShowsTheEmptyState() throws Exception {
        // u2 exists on the server but has no orders and no invite code, so its record list is
        // empty.
        serverGet("/api/ggl/login?userId=u2&userName=new");
        storeUser("u2", "new");
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
        final TotalMoneyActivity activity = Robolectric.buildActivity(TotalMoneyActivity.class).setup().get();
        idleUntil(() -> view(activity, R.id.no_money_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(activity, R.id.lv_total_money).getVisibility());
    }
}
