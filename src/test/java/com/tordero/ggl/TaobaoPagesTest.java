/*
 * Robolectric tests that drive MainActivity's cart entry on the profile tab and its home banners,
 * then check the outcome in the server's trade records or in the next started activity.
 * TradeStandIn is armed with payNext or failNext before the click that opens the trade page, so it
 * decides what the app hears back. Most tests sign in with buyer() before launching. The
 * logged-out test launches a fresh MainActivity after signing in rather than reusing the first
 * one. The last test checks the manifest entry of WXEntryActivity.
 */
package com.tordero.ggl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.trade.TradeStandIn;
import com.tordero.ggl.Ui.LoopViewPager;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Taobao pages the tabs open through the trade stand-in: the cart, the home banners; and WeChat's entry. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoPagesTest extends AppTestBase {

    /**
     * Creates u1 on the server and stores the same id locally, so the app's requests and the
     * server's records concern one user.
     */
    private void buyer() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
    }

    /**
     * Returns u1's first page of trade records as raw text; callers only test that order numbers
     * appear in it, so record order and JSON layout do not matter.
     */
    private String orders() throws Exception {
        return serverGet("/api/tradeDetail?userId=u1&page=1&pageSize=20");
    }

    /**
     * Tab index 2 holds the cart entry; settle() lets the tab switch and its fragment finish
     * before the caller clicks anything.
     */
    private MainActivity openProfile() {
        MainActivity main = launchMain();
        ((FragmentTabHost) view(main, R.id.tabhost)).setCurrentTab(2);
        settle();
        return main;
    }

    /**
     * Robolectric keeps the most recently created PopupWindow on the application shadow, so tests
     * compare references from before and after a click to tell whether a new popup appeared.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the home banner shown at this index. */
    private void clickBanner(MainActivity main, int index) {
        LoopViewPager pager = view(main, R.id.viewPager);
        // Stops the automatic page advance, which could otherwise move the pager between the jump
        // below and the click.
        pager.stopImageTimerTask();
        // With smooth scrolling off, the pager lands on the item at once; for example, index 1
        // shows banner 1.
        pager.setCurrentItem(index, false); // position p shows banner p % 4
        settle();
        // The pager also keeps neighbouring pages as children, so the one on screen is found by
        // its left edge matching the scroll offset, e.g. scrollX 1080 picks the child whose left
        // is 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.header_imageview).performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, such as pages not yet laid out.
        throw new AssertionError("banner not shown");
    }

    @Test
    public void cartShowsTheNoticeThenRecordsThePaidOrders() throws Exception {
        buyer();
        MainActivity main = openProfile();
        view(main, R.id.user_my_card_container).performClick();
        PopupWindow notice = latestPopup();
        assertTrue(notice.isShowing());
        // Armed before the notice is dismissed, because dismissing it is what opens the cart; both
        // numbers are then expected in the server's records.
        TradeStandIn.payNext(Arrays.asList(3011000001L, 3011000002L));
        notice.getContentView().findViewById(R.id.btn_know).performClick();
        settle();
        assertFalse(notice.isShowing());
        String orders = orders();
        assertTrue(orders.contains("3011000001") && orders.contains("3011000002"));
    }

    @Test
    public void notShowingTheNoticeAgainOpensTheCartDirectlyFromThenOn() throws Exception {
        buyer();
        MainActivity main = openProfile();
        view(main, R.id.user_my_card_container).performClick();
        TradeStandIn.payNext(Arrays.asList(3011000001L));
        // This button both closes the notice and saves notShow = "1" in the "ggl_text"
        // preferences, as checked below.
        latestPopup().getContentView().findViewById(R.id.btn_not_message).performClick();
        settle();
        assertTrue(orders().contains("3011000001"));
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE)
                .getString("notShow", null));

        // Compares references: if the click had shown a notice, latestPopup() would return a
        // different window.
        MainActivity again = openProfile(); // a later start reads the choice back
        PopupWindow before = latestPopup();
        TradeStandIn.payNext(Arrays.asList(3011000002L));
        view(again, R.id.user_my_card_container).performClick();
        settle();
        assertTrue(latestPopup() == before); // no notice
        assertTrue(orders().contains("3011000002"));
    }

    @Test
    public void cartAsksToLogInWhenLoggedOutOrWhenTheLoginExpired() throws Exception {
        MainActivity main = openProfile();
        view(main, R.id.user_my_card_container).performClick();
        // With no signed-in user, the cart click starts the login activity and shows no notice.
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        buyer();
        main = openProfile();
        view(main, R.id.user_my_card_container).performClick();
        // Error 10015 is expected to sign the user out, leaving an empty user id, and to open the
        // login activity.
        TradeStandIn.failNext(10015, "session expired");
        latestPopup().getContentView().findViewById(R.id.btn_know).performClick();
        settle();
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", GglApplication.getInstance().getUserVo().getUserId());
    }

    @Test
    public void bannersSearchBuyOrOpenTheirPage() throws Exception {
        buyer();
        MainActivity main = launchMain();
        clickBanner(main, 0);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSkusActivity.class.getName(), search.getComponent().getClassName());
        // Banner 0 opens a search with its keyword passed in the "keywords" extra.
        assertEquals("连衣裙", search.getStringExtra("keywords"));

        TradeStandIn.payNext(Arrays.asList(3011000003L, 3011000004L));
        clickBanner(main, 1); // a Taobao item
        settle();
        // A null next activity shows the item banner went through the trade flow without starting
        // an activity of the app.
        assertNull(shadowOf(main).getNextStartedActivity());
        String orders = orders();
        assertTrue(orders.contains("3011000003") && orders.contains("3011000004"));

        clickBanner(main, 2);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(GetWebActivity.class.getName(), web.getComponent().getClassName());
        // The expected address is built from server.url(), so the page's address follows the
        // configured server base.
        assertEquals(server.url() + "/sa/fulishe?from_app=a", web.getStringExtra("content"));
    }

    @Test
    public void weChatEntryIsDeclaredForWeChatToStart() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class), 0);
        // Exported must be true so another app can start this activity; the second check shows it
        // stays open when started with the default intent.
        assertTrue(info.exported);
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
