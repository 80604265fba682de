/*
 * Robolectric tests of the order list screen. Each test seeds the test server with a signed-in
 * buyer and recorded orders, then taps a button on a main-screen tab the way a user would. The
 * started intent is then built as an OrderListActivity. The helpers read rows either from the
 * list's wrapped adapter or as laid-out children past the two headers. Tests cover row content per
 * order status, paging with load more and refresh, opening an order through TradeStandIn and
 * recording its payments, an expired login, the principal rule page, and the empty and offline
 * views.
 */
package com.tordero.ggl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeStandIn;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.OrderListActivity;
import com.tordero.ggl.activity.PrincipalRuleAcitivity;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends AppTestBase {

    /** Signs u1 in on the server and in the app, with these orders recorded. */
    private void buyer(String orderNums) throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        // An empty list skips recordTrade and leaves the buyer with no orders, which the
        // empty-view test relies on.
        if (!orderNums.isEmpty()) {
            serverGet("/api/recordTrade?userId=u1&orderNums=" + orderNums);
        }
        storeUser("u1", "buyer");
    }

    /** The next screen the tab's button starts, as started by it. */
    private Intent tapOnTab(int tab, int button) {
        // Each call launches a fresh main screen, so the tab is selected and settled again before
        // its button is looked up.
        MainActivity main = launchMain();
        ((FragmentTabHost) view(main, R.id.tabhost)).setCurrentTab(tab);
        settle();
        view(main, button).performClick();
        // Only the intent is returned; the target activity is not built here, so callers pass it
        // to open or check its component.
        return shadowOf(main).getNextStartedActivity();
    }

    private OrderListActivity open(Intent intent) {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // Settles after setup so the first load has run before a test reads any rows.
        settle();
        return activity;
    }

    private static ListAdapter rows(OrderListActivity activity) {
        ListAdapter adapter = ((XListView) view(activity, R.id.xv_list_view)).getAdapter();
        // The list wraps its adapter with header and footer views, so the inner adapter is
        // returned to count only order rows. Null means no adapter has been set on the list.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** Row i of the list as laid out on screen (after the refresh header and the notice header). */
    private static View row(OrderListActivity activity, int i) {
        // getChildAt counts laid-out children, so this only reaches rows that are on screen; row 0
        // is child 2.
        return ((XListView) view(activity, R.id.xv_list_view)).getChildAt(2 + i);
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // A hidden view reads as "-", so the expected table can mark an absent field the same way
        // for every view.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    @Test
    public void profileTabShowsTheOrdersWithEachStatus() throws Exception {
        // Five orders, expected below newest first, each in a different state.
        buyer("3011000001,3011000005,3011000006,3011000008,3011000009");
        OrderListActivity activity = open(tapOnTab(2, R.id.user_all_order_container));
        assertEquals("订单确认收货后本金自动累加，退款或失效订单不计本金。",
                ((TextView) view(activity, R.id.txt_order_message)).getText().toString());
        // Counted through the wrapped adapter, so the headers and the footer are not included.
        assertEquals(5, rows(activity).getCount());
        XListView list = view(activity, R.id.xv_list_view);
        String[][] expected = { // newest first: button, text, amount, no-cash button
                {"立即付款", "*超时支付将无法累加本金，请尽快支付哦", "-", "-"},
                {"去确认收货", "*确认收货后可获得本金累加", "-", "-"},
                {"-", "-", "¥\t0.00", "为何无本金?"}, // settled but invalid
                {"-", "获取时间:", "¥\t89.00", "-"},
                {"-", "-", "¥\t0.00", "为何无本金?"}}; // closed
        for (int i = 0; i < 5; i++) {
            // Rows are built fresh from the adapter with no convert view, so they need not be laid
            // out on screen.
            View row = rows(activity).getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.btn_order_detail));
            // Detail texts are compared by prefix only, so anything after the fixed start is not
            // checked.
            assertTrue(text(row, R.id.txt_order_detail).startsWith(expected[i][1]));
            boolean cash = row.findViewById(R.id.cash_container).getVisibility() == View.VISIBLE;
            // The amount is only read when its container is visible; otherwise the row counts as
            // having no amount.
            assertEquals(expected[i][2], cash ? text(row, R.id.txt_cash) : "-");
            assertEquals(expected[i][3], text(row, R.id.btn_no_cash));
        }
        // Row 3, the one with a paid amount, also has its product title checked.
        assertEquals("碎花雪纺连衣裙", text(rows(activity).getView(3, null, list), R.id.sku_title));
    }

    @Test
    public void earningsTabOpensTheOrdersAndLoggedOutProfileAsksToLogIn() throws Exception {
        // Before buyer() runs nobody is signed in, so the same button opens the login screen
        // instead of the list.
        assertEquals(LoginTaoBaoActivity.class.getName(),
                tapOnTab(2, R.id.user_all_order_container).getComponent().getClassName());
        buyer("3011000001");
        // Tab 1 has its own button to the same list, which shows the buyer's single order.
        OrderListActivity activity = open(tapOnTab(1, R.id.myOrderListBtn));
        assertEquals(1, rows(activity).getCount());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshOrAnUnpaidReturnStartsAgain() throws Exception {
        StringBuilder nums = new StringBuilder();
        // 23 orders make one full page of 20 and a second page of 3.
        for (int i = 0; i < 23; i++) {
            nums.append(4000000000L + i).append(',');
        }
        buyer(nums.toString());
        OrderListActivity activity = open(tapOnTab(2, R.id.user_all_order_container));
        XListView list = view(activity, R.id.xv_list_view);
        assertEquals(20, rows(activity).getCount());
        SettingManager.url = "http://127.0.0.1:1"; // a load more that fails: the next one asks for page 2 again
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the load-more footer
        // The clock is moved on and the looper settled before the failed attempt is left behind.
        advance(2000);
        settle();
        SettingManager.url = server.url();
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        advance(2000);
        settle();
        // After the failed attempt and a retry, exactly 3 rows are appended: 20 + 3 = 23. A
        // repeated first page or a skipped page would give a different count.
        assertEquals(23, rows(activity).getCount());
        assertEquals(23 + 3, list.getCount()); // the list saw the new rows: two headers and the footer
        row(activity, 0).findViewById(R.id.btn_order_detail).performClick(); // left unpaid: page 1 again
        settle();
        // Back to the first 20 rows, so the list restarted from page 1 instead of keeping all 23.
        assertEquals(20, rows(activity).getCount());
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        advance(2000);
        settle();
        // Paging works again after the restart and reaches 23 once more.
        assertEquals(23, rows(activity).getCount());
        // A downward drag on the list is the pull-to-refresh gesture, which also drops back to the
        // first 20 rows.
        drag(list, 100, 700);
        advance(2000);
        settle();
        assertEquals(20, rows(activity).getCount());
    }

    @Test
    public void anOrderOpensItsTaobaoPageAndAPaymentIsRecorded() throws Exception {
        buyer("3011000006");
        OrderListActivity activity = open(tapOnTab(2, R.id.user_all_order_container));
        // TradeStandIn is primed before the click. Afterwards the server's trade list must hold
        // both ids, so the app records what the trade call reported.
        TradeStandIn.payNext(Arrays.asList(3011000003L, 3011000004L));
        row(activity, 0).findViewById(R.id.btn_order_detail).performClick();
        settle();
        // Reads the server's first page directly, so the recorded payments are checked apart from
        // what the screen shows.
        String orders = serverGet("/api/tradeDetail?userId=u1&page=1&pageSize=20");
        assertTrue(orders.contains("3011000003") && orders.contains("3011000004"));

        row(activity, 0).findViewById(R.id.btn_order_detail).performClick(); // left unpaid: reloads
        settle();
        // The reload shows the original order plus the two recorded ones: 1 + 2 = 3 rows.
        assertEquals(3, rows(activity).getCount());
    }

    @Test
    public void expiredLoginOnTheOrderPageSignsOutAndAsksToLogIn() throws Exception {
        buyer("3011000006");
        OrderListActivity activity = open(tapOnTab(2, R.id.user_all_order_container));
        // The next trade call fails with this code, which the app is expected to treat as a lost
        // login.
        TradeStandIn.failNext(10015, "session expired");
        row(activity, 0).findViewById(R.id.btn_order_detail).performClick();
        settle();
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Signing out leaves an empty user id in both the application's user object and the
        // ggl_text preferences. The preferences default of null shows the entry is kept with an
        // empty value, not removed.
        assertEquals("", GglApplication.getInstance().getUserVo().getUserId());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE)
                .getString("userId", null));
    }

    @Test
    public void noCashButtonExplainsThePrincipalRules() throws Exception {
        buyer("3011000009");
        OrderListActivity activity = open(tapOnTab(2, R.id.user_all_order_container));
        // The single listed order's row shows the no-principal button, and tapping it opens the
        // rule screen.
        row(activity, 0).findViewById(R.id.btn_no_cash).performClick();
        assertEquals(PrincipalRuleAcitivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noOrdersAndOfflineShowTheirViews() throws Exception {
        // No orders are recorded, so the list loads empty and the empty view shows.
        buyer("");
        Intent intent = tapOnTab(2, R.id.user_all_order_container);
        assertEquals(View.VISIBLE, view(open(intent), R.id.no_order_container).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after going offline with a null active
        // network.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The same intent is reused to build a second activity while offline.
        OrderListActivity activity = open(intent);
        assertEquals(View.VISIBLE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.xv_list_view).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The order is recorded only after the offline screen is up, so the retry tap must reload
        // from the server to list it.
        serverGet("/api/recordTrade?userId=u1&orderNums=3011000001");
        view(activity, R.id.no_wifi_container).performClick();
        settle();
        assertEquals(View.GONE, view(activity, R.id.no_wifi_container).getVisibility());
        // Once back online the retry hides the offline view, and the newly recorded order is the
        // one row.
        assertEquals(1, rows(activity).getCount());
    }
}
