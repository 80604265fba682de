/*
 * Checks the first home screen, which MainActivity shows on its default tab, against the test
 * server's home data. Tests launch the activity and move the clock with advance(). Scroll
 * animations are stepped by calling computeScroll() once per simulated 16 ms frame. Paging and
 * refresh are triggered by drag gestures on the pull view while the ScrollView is at its bottom or
 * its top.
 */
package com.tordero.ggl;

import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void showsTheServersHomeData() {
        MainActivity activity = launchMain();
        LinearLayout cates = view(activity, R.id.scrollview);
        assertEquals(6, cates.getChildCount()); // 全部 stays out of the strip
        assertEquals("女装", ((TextView) cates.getChildAt(0)).getText().toString());
        assertEquals(4, ((LinearLayout) view(activity, R.id.viewGroup)).getChildCount()); // one dot a banner
        // Each hot and deserve image has a tag that holds a keyword from the home data; the first
        // and sixth hot images and the first deserve image are checked.
        assertEquals("女装", view(activity, R.id.img_hot_one).getTag());
        assertEquals("家居", view(activity, R.id.img_hot_six).getTag());
        assertEquals("连衣裙", view(activity, R.id.img_deserve_one).getTag());
        assertEquals(20, ((GridView) view(activity, R.id.today_recommend_container)).getAdapter().getCount());
    }

    @Test
    public void theTurningBannerKeepsOnlyThePagesAroundIt() {
        MainActivity activity = launchMain();
        ViewPager pager = view(activity, R.id.viewPager);
        // Eight turns of 5000 ms each. After each turn, 40 frames of 16 ms (640 ms in all) give
        // the page scroll time to finish.
        for (int turn = 0; turn < 8; turn++) {
            advance(5000); // it turns by itself
            for (int frame = 0; frame < 40; frame++) { // the frames a display would draw
                advance(16);
                pager.computeScroll();
            }
        }
        assertTrue(pager.getChildCount() <= 6); // the shown page, its two neighbours, the kept ends
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownRefreshes() throws Exception {
        MainActivity activity = launchMain();
        final GridView grid = view(activity, R.id.today_recommend_container);
        ScrollView scroll = view(activity, R.id.scroll_view);
        View pull = view(activity, R.id.content_view);
        // ScrollView clamps scrollTo, so a target far past the end lands at the bottom, which is
        // where a pull-up loads more.
        scroll.scrollTo(0, 100000);
        // An upward drag from y 400 to 100 loads the next page, and 20 items become 40. A second
        // pull gives 45, which adds fewer than a full 20.
        drag(pull, 400, 100);
        advance(1000);
        idleUntil(() -> grid.getAdapter().getCount() == 40);

        scroll.scrollTo(0, 100000);
        drag(pull, 400, 100);
        advance(1000);
        idleUntil(() -> grid.getAdapter().getCount() == 45);

        scroll.scrollTo(0, 0);
        // At the top, a downward drag refreshes and the grid goes back to the first 20.
        drag(pull, 100, 500);
        advance(1000);
        idleUntil(() -> grid.getAdapter().getCount() == 20);
    }

    @Test
    public void toTopButtonScrollsBackUp() throws Exception {
        MainActivity activity = launchMain();
        ScrollView scroll = view(activity, R.id.scroll_view);
        View toTop = view(activity, R.id.btn_to_top);
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // The button is expected only after a touch-up at the scrolled position, so one ACTION_UP
        // is dispatched and 100 ms advanced.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        advance(100);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        settle();
        // Sixty frames of 16 ms, 960 ms in all, give the smooth scroll back to 0 time to end. At
        // the top the button is hidden again as INVISIBLE, not GONE.
        for (int frame = 0; frame < 60; frame++) { // the frames a display would draw
            advance(16);
            scroll.computeScroll();
        }
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.INVISIBLE, toTop.getVisibility());
    }

    @Test
    public void earningsBoxOpensTheEarningsTab() {
        MainActivity activity = launchMain();
        // The earnings box switches the tab host to tab 1 instead of starting another screen.
        view(activity, R.id.ggl_container).performClick();
        assertEquals(1, ((FragmentTabHost) view(activity, R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void loggedOutShowsTheRate() {
        MainActivity activity = launchMain();
        assertEquals(View.VISIBLE, view(activity, R.id.unlogin_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.login_container).getVisibility());
        assertEquals("5.23", ((TextView) view(activity, R.id.txt_ggl_percent_unlogin)).getText().toString());
    }

    @Test
    public void loggedInShowsYesterdaysIncomeAndBalance() throws Exception {
        // The user is stored before launch, so the signed-in box shows that user's yesterday
        // income of ¥4.45 and a balance of ¥16.39.
        storeUserWithOrders();
        MainActivity activity = launchMain();
        assertEquals(View.VISIBLE, view(activity, R.id.login_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.unlogin_container).getVisibility());
        String income = ((TextView) view(activity, R.id.txt_yesterday_income)).getText().toString();
        String balance = ((TextView) view(activity, R.id.txt_remain)).getText().toString();
        assertEquals("¥4.45", income);
        assertEquals("¥16.39", balance);
    }
}
