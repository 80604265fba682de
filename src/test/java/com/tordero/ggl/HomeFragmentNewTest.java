/*
 * Drives the second home screen fragment inside MainActivity under Robolectric and checks what it
 * shows and which screens it starts, against the test server that AppTestBase provides. Each test
 * calls host() first, which swaps the fragment into the tab content area. The tests then read
 * views by id and inspect the intents the activity started through its shadow. Signed-in cases
 * store a user before hosting, so the fragment finds that user when it is created. Some checks are
 * shared with HomeFragment2Test through its static helpers, which receive this test and the hosted
 * activity.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;

import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.fragment.HomeFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest extends AppTestBase {

    /** Shows the fragment in MainActivity's tab container, as the app hosts a fragment. */
    private MainActivity host() {
        MainActivity activity = launchMain();
        // commitNow applies the replace at once rather than on a later loop pass, so the fragment
        // is attached before settle() and before any caller looks up its views.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.realtabcontent, new HomeFragmentNew()).commitNow();
        settle();
        return activity;
    }

    private static Intent next(MainActivity activity) {
        // Returns and removes the oldest intent the activity started, so calls made one after
        // another see successive starts; it gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int count(MainActivity activity, int listId) {
        ListView list = view(activity, listId);
        // A list with headers or footers has an adapter that counts them too, so both are
        // subtracted to leave only the data rows: 22 entries with one header and one footer give
        // 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void bannersAndKeywordsOpenWhatTheySay() {
        MainActivity activity = host();
        ViewGroup keys = view(activity, R.id.ll_cate);
        // Six keyword views are expected, and the first one's text is also the keywords extra of
        // the search it starts.
        assertEquals(6, keys.getChildCount());
        assertEquals("女装", ((TextView) keys.getChildAt(0)).getText().toString());
        keys.getChildAt(0).performClick();
        Intent intent = next(activity);
        assertEquals(SearchSkusActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("女装", intent.getStringExtra("keywords"));

        // The banner's first child is taken to be its ViewPager. Four pages are expected, and
        // clicking the first page's view searches for that banner's keyword.
        ViewPager pager = (ViewPager) ((ViewGroup) view(activity, R.id.convenientBanner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals("连衣裙", next(activity).getStringExtra("keywords"));
        // The right-hand image opens the product page rather than a search, and passes the product
        // id as the id extra.
        view(activity, R.id.img_right_one).performClick();
        intent = next(activity);
        assertEquals(InterMediatePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("520001017", intent.getStringExtra("id"));
    }

    @Test
    public void showsActivitiesRecommendationsAndTheRate() {
        MainActivity activity = host();
        // No user is stored, so the signed-out balance layout shows and the pick-up button asks
        // the user to log in.
        assertEquals(View.VISIBLE, view(activity, R.id.no_login_balance_layout).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.login_user_balance_layout).getVisibility());
        assertEquals("登录提取", ((TextView) view(activity, R.id.pick_up_bt)).getText().toString());
        assertEquals("5.23", ((TextView) view(activity, R.id.txt_ye)).getText().toString());
        // At first, 20 daily products and 3 activities load.
        assertEquals(20, count(activity, R.id.daily_selection_list));
        assertEquals(3, count(activity, R.id.activity_list));
        View more = view(activity, R.id.img_spread_more);
        // The first expand click grows the activity list from 3 to 5. The second click finds
        // nothing more and disables the button.
        more.performClick();
        settle();
        assertEquals(5, count(activity, R.id.activity_list)); // all the server has
        more.performClick();
        settle();
        assertFalse(more.isEnabled());

        ViewGroup tabs = view(activity, R.id.everyday_right_layout);
        assertEquals(5, tabs.getChildCount());
        View digital = tabs.getChildAt(2); // the largest order first
        assertEquals("数码好物", ((TextView) digital.findViewById(R.id.everyday_tv)).getText().toString());
        // Picking an activity tab replaces the daily list with that activity's products, 7 here
        // instead of 20.
        digital.performClick();
        settle();
        assertEquals(7, count(activity, R.id.daily_selection_list)); // that activity's products
    }

    @Test
    public void loggedInShowsTheBalance() throws Exception {
        // The user and orders must be stored before host() runs, so the fragment finds them as it
        // starts.
        storeUserWithOrders();
        MainActivity activity = host();
        assertEquals(View.VISIBLE, view(activity, R.id.login_user_balance_layout).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.no_login_balance_layout).getVisibility());
        assertEquals("16.39", ((TextView) view(activity, R.id.per_balance_tv)).getText().toString());
        // With a user signed in, the pick-up button switches the tab host to tab 1 instead of
        // starting another screen.
        view(activity, R.id.pick_up_bt).performClick();
        assertEquals(1, ((FragmentTabHost) view(activity, R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void searchLikeAndCartButtons() throws Exception {
        // The user is first registered on the server and then stored locally, so requests made for
        // u1 match a known user.
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
        MainActivity activity = host();
        assertTrue(view(activity, R.id.btn_search).isShown());
        // The like and cart checks are shared with the other home fragment's test.
        HomeFragment2Test.searchLikeAndCart(this, activity);
    }

    @Test
    public void loggedOutLikeAndCartAskForTheLoginWhichShowsTheBalance() throws Exception {
        MainActivity activity = host();
        HomeFragment2Test.likeAndCartAskForTheLogin(this, activity);
        // After the login that the shared helper performs, the fragment switches to the signed-in
        // balance layout and relabels the pick-up button.
        assertEquals(View.VISIBLE, view(activity, R.id.login_user_balance_layout).getVisibility());
        assertEquals("去提取", ((TextView) view(activity, R.id.pick_up_bt)).getText().toString());
    }

    @Test
    public void repliesComingAfterTheFragmentIsGoneAreHarmless() {
        // The shared helper does the hosting itself, so it is handed a new fragment.
        HomeFragment2Test.repliesComeAfterItIsGone(this, new HomeFragmentNew());
    }

    @Test
    public void pullUpLoadsMoreAndPullDownRefreshes() throws Exception {
        MainActivity activity = host();
        // The activity list is expanded first, so the refresh below can be seen to collapse it
        // back to 3.
        view(activity, R.id.img_spread_more).performClick();
        settle();
        ListView list = view(activity, R.id.daily_selection_list);
        list.setSelection(list.getCount() - 2); // the last product
        settle();
        // At the list's end, a drag from y 400 up to 100 pulls up for the next page. After 2000 ms
        // of clock, idleUntil waits for the 20 products to become 40.
        drag(list, 400, 100);
        advance(2000);
        idleUntil(() -> count(activity, R.id.daily_selection_list) == 40);

        list.setSelection(0);
        settle();
        // From the top, a downward drag refreshes: both lists go back to their first loads and the
        // expand button is enabled again.
        drag(list, 100, 500);
        advance(2000);
        idleUntil(() -> count(activity, R.id.daily_selection_list) == 20 && count(activity, R.id.activity_list) == 3);
        assertTrue(view(activity, R.id.img_spread_more).isEnabled());
    }

    @Test
    public void serverDownShowsTheAlert() throws Exception {
        // The gateway is created before host(), so the fragment's first load already runs against
        // it. It is stopped with no delay once the popup has been checked.
        HttpServer gateway = HomeFragment2Test.gateway();
        MainActivity activity = host();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.img_alert) instanceof SimpleDraweeView);
        // its image, res://drawable/2130837505, is a drawable the app has
        assertEquals("drawable", activity.getResources().getResourceTypeName(2130837505));
        gateway.stop(0);
    }
}
