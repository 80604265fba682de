/*
 * Tests for HomeFragment2, hosted in MainActivity's tab container the way the app shows a
 * fragment. They check where the banners and images lead, the rate and the two lists with their
 * paging, and the pull gestures. They also check what the top-bar buttons do logged in and logged
 * out, and what happens when requests fail. Failures come from a local HttpServer that
 * SettingManager.url is pointed at: it either forwards most requests to the stub server or answers
 * every request itself. The static helpers take the AppTestBase, so they work with any activity
 * hosting a home fragment.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeStandIn;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.LikeSkusActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.SearchRecordsActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.fragment.HomeFragment2;
import com.tordero.ggl.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test extends AppTestBase {

    /** Shows the fragment in MainActivity's tab container, as the app hosts a fragment. */
    private MainActivity host() {
        // Uses commitNow so the fragment is attached before settle lets its requests answer.
        MainActivity activity = launchMain();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.realtabcontent, new HomeFragment2()).commitNow();
        settle();
        return activity;
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so calls must follow the
     * clicks in order.
     */
    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int count(MainActivity activity, int listId) {
        return ((ListView) view(activity, listId)).getAdapter().getCount();
    }

    @Test
    public void bannersOpenWhatTheirTypeSays() {
        MainActivity activity = host();
        ViewGroup banner = view(activity, R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The server provides four banner pages.
        assertEquals(4, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick(); // a search banner
        Intent intent = next(activity);
        assertEquals(SearchSkusActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("连衣裙", intent.getStringExtra("keywords"));

        view(activity, R.id.img_right_one).performClick(); // the second row: a product
        intent = next(activity);
        assertEquals(InterMediatePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("520001017", intent.getStringExtra("id"));
        view(activity, R.id.img_small).performClick(); // a web page
        intent = next(activity);
        assertEquals(GetWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url() + "/sa/fulishe?from_app=a", intent.getStringExtra("content"));
    }

    @Test
    public void showsActivitiesDailySelectionAndTheRate() {
        MainActivity activity = host();
        assertEquals(View.VISIBLE, view(activity, R.id.img_not_login).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.login_container).getVisibility());
        // The rate 5.23 is split into "5" and ".23%".
        assertEquals("5", ((TextView) view(activity, R.id.txt_commision_before)).getText().toString());
        assertEquals(".23%", ((TextView) view(activity, R.id.txt_commision_after)).getText().toString());
        // The first page has 20 daily items and 3 activities.
        assertEquals(20, count(activity, R.id.daily_selection_list));
        assertEquals(3, count(activity, R.id.activity_list));
        View more = view(activity, R.id.img_spread_more);
        more.performClick();
        settle();
        assertEquals(5, count(activity, R.id.activity_list)); // page 1 again, 6 long: all the server has
        more.performClick();
        settle();
        // A second click, after the server has returned all it has, disables the button.
        assertFalse(more.isEnabled());
    }

    @Test
    public void aDailyItemOpensItsProductWhenTheActivityListFailed() throws Exception {
        String real = server.url();
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> { // the activity list fails; the rest goes on to the server
            // A 307 redirect keeps the request's method, so forwarded requests reach the stub
            // server unchanged. A length of -1 sends no body.
            exchange.getResponseHeaders().add("Location", real + exchange.getRequestURI());
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("new_activity") ? 500 : 307, -1);
            exchange.close();
        });
        gateway.start();
        // The gateway must be in place before host(), so the fragment's first requests go through
        // it.
        SettingManager.url = "http://127.0.0.1:" + gateway.getAddress().getPort();
        MainActivity activity = host();
        ListView daily = view(activity, R.id.daily_selection_list);
        // Even with the activity list failed, the first daily item still opens its product.
        daily.performItemClick(null, 0, 0);
        assertEquals("520001001", next(activity).getStringExtra("id"));
        // AppTestBase stops only the stub server, so each test stops its own gateway.
        gateway.stop(0);
    }

    @Test
    public void repliesComingAfterTheFragmentIsGoneAreHarmless() {
        repliesComeAfterItIsGone(this, new HomeFragment2());
    }

    /** Shows the fragment in the tab container, removes it, then lets its requests answer. */
    static void repliesComeAfterItIsGone(AppTestBase test, Fragment fragment) {
        // Adding and then removing the fragment synchronously means its replies arrive only after
        // it has left. The test passes as long as nothing throws.
        MainActivity activity = test.launchMain();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        test.settle();
    }

    @Test
    public void loggedInShowsBalanceAndYesterdaysIncome() throws Exception {
        storeUserWithOrders();
        MainActivity activity = host();
        assertEquals(View.VISIBLE, view(activity, R.id.login_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.img_not_login).getVisibility());
        // The balance is the 4.45 and 11.94 orders added together.
        assertEquals("16.39", ((TextView) view(activity, R.id.txt_balance)).getText().toString());
        assertEquals("4.45", ((TextView) view(activity, R.id.txt_yesterday)).getText().toString());
    }

    @Test
    public void searchLikeAndCartButtons() throws Exception {
        // The user is known to the server and stored locally, but has no orders.
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
        MainActivity activity = host();
        searchLikeAndCart(this, activity);
    }

    /** The top bar's buttons, the same in both versions' home fragments. */
    static void searchLikeAndCart(AppTestBase test, MainActivity activity) throws Exception {
        view(activity, R.id.btn_search).performClick();
        assertEquals(SearchRecordsActivity.class.getName(), next(activity).getComponent().getClassName());
        view(activity, R.id.btn_like).performClick();
        assertEquals(LikeSkusActivity.class.getName(), next(activity).getComponent().getClassName());

        view(activity, R.id.btn_car).performClick(); // left unpaid
        test.settle();
        // A cart visit with no payment records no trade for order 3011000003.
        assertFalse(test.serverGet("/api/tradeDetail?userId=u1").contains("3011000003"));
        // After payNext, the next cart visit leads to order 3011000003 reaching the server's trade
        // detail.
        TradeStandIn.payNext(Arrays.asList(3011000003L));
        view(activity, R.id.btn_car).performClick();
        test.settle();
        assertTrue(test.serverGet("/api/tradeDetail?userId=u1").contains("3011000003"));

        TradeStandIn.failNext(10015, "login expired"); // the sign-in has expired: sign in again
        view(activity, R.id.btn_car).performClick();
        test.settle();
        assertEquals(LoginTaoBaoActivity.class.getName(), next(activity).getComponent().getClassName());
        // The expired sign-in also clears the application's user id to an empty string.
        assertEquals("", GglApplication.getInstance().getUserVo().getUserId());
    }

    /** Logged out, the cart and like buttons open the login; its answer 19 reloads the balance. */
    static void likeAndCartAskForTheLogin(AppTestBase test, MainActivity activity) throws Exception {
        // Logged out, the cart opens the login screen plainly, while the like button starts it for
        // a result with type 19.
        view(activity, R.id.btn_car).performClick();
        assertEquals(LoginTaoBaoActivity.class.getName(), next(activity).getComponent().getClassName());
        view(activity, R.id.btn_like).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(19, login.intent.getExtras().getInt("type"));
        test.serverGet("/api/ggl/login?userId=u1&userName=buyer"); // what the login screen does, then answers 19
        // Sets the user id in the application's user so the reload triggered by result 19 finds a
        // signed-in user.
        GglApplication.getInstance().getUserVo().setUserId("u1");
        shadowOf(activity).receiveResult(login.intent, 19, null);
        test.settle();
    }

    @Test
    public void loggedOutLikeAndCartAskForTheLoginWhichShowsTheBalance() throws Exception {
        MainActivity activity = host();
        likeAndCartAskForTheLogin(this, activity);
        assertEquals(View.VISIBLE, view(activity, R.id.login_container).getVisibility());
        // u1 has no orders, so the balance reloads as 0.00.
        assertEquals("0.00", ((TextView) view(activity, R.id.txt_balance)).getText().toString());
    }

    @Test
    public void pullUpLoadsMoreAndPullDownRefreshes() throws Exception {
        MainActivity activity = host();
        // Expands the activities first, so the refresh below has to shrink them back to 3.
        view(activity, R.id.img_spread_more).performClick();
        settle();
        ScrollView scroll = view(activity, R.id.scroll_view);
        View pull = view(activity, R.id.content_view);
        // Scrolled to the bottom, an upward drag loads the next page. The one-second advance lets
        // the pull animation finish, and the daily list grows from 20 to 40.
        scroll.scrollTo(0, 100000);
        drag(pull, 400, 100);
        advance(1000);
        idleUntil(() -> count(activity, R.id.daily_selection_list) == 40);

        // At the top, a downward drag refreshes everything: back to 20 daily items, 3 activities
        // and an enabled more button.
        scroll.scrollTo(0, 0);
        drag(pull, 100, 500);
        advance(1000);
        idleUntil(() -> count(activity, R.id.daily_selection_list) == 20 && count(activity, R.id.activity_list) == 3);
        assertTrue(view(activity, R.id.img_spread_more).isEnabled());
    }

    @Test
    public void serverDownShowsTheAlert() throws Exception {
        // The gateway answers 502 before the fragment exists, so its very first requests fail.
        HttpServer gateway = gateway();
        MainActivity activity = host();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The failure shows a popup whose image view is a SimpleDraweeView.
        assertTrue(popup.getContentView().findViewById(R.id.img_alert) instanceof SimpleDraweeView);
        // its image, res://drawable/2130837556, is a drawable the app has
        assertEquals("drawable", activity.getResources().getResourceTypeName(2130837556));
        gateway.stop(0);
    }

    /** Stands where the app's server was: the gateway in front of it answers 502 as the server does not. */
    static HttpServer gateway() throws Exception {
        // Uses the status and reason text of an HTTP 502.
        return gateway(502, "Bad Gateway");
    }

    /** Answers every request with this status and body, in place of the server. */
    static HttpServer gateway(int status, String reply) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            // The length sent is the UTF-8 byte count, which can differ from the string's
            // character count.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        // Only SettingManager.url is redirected, so pages built from webUrl still point at the
        // stub server. The caller must stop the gateway.
        SettingManager.url = "http://127.0.0.1:" + gateway.getAddress().getPort();
        return gateway;
    }
}
