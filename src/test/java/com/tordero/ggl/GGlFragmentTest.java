/*
 * Tests for MainActivity's earnings tab, logged out and logged in. Logged out, it shows the
 * current rate, a rate chart and a login button. With the two settled orders from
 * storeUserWithOrders, it shows yesterday's income, the total, the balance and an income chart.
 */
package com.tordero.ggl;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GGlFragmentTest extends AppTestBase {

    /**
     * launchMain settles the default tab first. Switching to tab 1 starts the earnings fragment's
     * requests, so it needs its own settle.
     */
    private MainActivity openEarnings() {
        MainActivity activity = launchMain();
        ((FragmentTabHost) view(activity, R.id.tabhost)).setCurrentTab(1);
        settle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void loggedOutShowsTodaysRateAndTheRateChart() {
        MainActivity activity = openEarnings();
        // The rate is shown the same way whether or not anyone is logged in.
        assertEquals("5.23", text(activity, R.id.tv_shouyilv));
        assertEquals("近7日年化收益率趋势图(%)", text(activity, R.id.txt_earn_trend_chart));
        assertEquals(View.VISIBLE, view(activity, R.id.more_line_view).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.btn_login).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.ggl_login_container).getVisibility());
    }

    @Test
    public void loggedInShowsTheFiguresAndTheIncomeChart() throws Exception {
        storeUserWithOrders();
        MainActivity activity = openEarnings();
        assertEquals("近7日收益趋势图(元)", text(activity, R.id.txt_earn_trend_chart));
        assertEquals(View.VISIBLE, view(activity, R.id.ggl_login_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.more_line_view).getVisibility());
        assertEquals("4.45", text(activity, R.id.ggl_income)); // settled yesterday
        // 16.39 is yesterday's 4.45 plus the earlier 11.94.
        assertEquals("16.39", text(activity, R.id.ggl_sum1));
        assertEquals("¥16.39", text(activity, R.id.meilibaoCapital)); // the balance
        assertEquals("¥288.00", text(activity, R.id.commission_mlb)); // the capital
        assertEquals("5.23", text(activity, R.id.tv_shouyilv));
    }
}
