/*
 * Tests the product page, which loads a product and its shop's other products from the test server
 * and shows them in a grid below a header. Pages are opened either from the home tab's first
 * recommendation, so that the id extra comes through that path, or from an intent built by hand. A
 * paid purchase is recorded on the server under the signed-in user. A purchase made while signed
 * out is sent to the login screen.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeStandIn;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterMediatePageActivityTest extends AppTestBase {

    private InterMediatePageActivity open(Intent intent) {
        InterMediatePageActivity activity = Robolectric.buildActivity(InterMediatePageActivity.class, intent)
                .setup().get();
        // Callers read the loaded views right after this returns, so settle() runs here once.
        settle();
        return activity;
    }

    /** Opens the first of today's recommendations from the home tab. */
    private InterMediatePageActivity openFirstRecommendation() {
        MainActivity main = launchMain();
        GridView grid = view(main, R.id.today_recommend_container);
        // Clicks position 0 of today's recommendations. The intent it starts carries the product
        // id that the page is then built from.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("520001001", intent.getStringExtra("id"));
        return open(intent);
    }

    private static String text(InterMediatePageActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void recommendationOpensTheProductWithItsShopsOtherProducts() {
        InterMediatePageActivity activity = openFirstRecommendation();
        assertEquals("优衣小铺", text(activity, R.id.txt_shop_name));
        assertEquals("碎花雪纺连衣裙", text(activity, R.id.txt_main_product_name));
        assertEquals("已售出2310件", text(activity, R.id.txt_sales_num));
        assertEquals("¥\t89.0", text(activity, R.id.txt_price));
        assertEquals("进入淘宝购买", text(activity, R.id.txt_go_buy));
        GridView grid = view(activity, R.id.gridView);
        ListAdapter cells = grid.getAdapter();
        assertEquals(2 + 8, cells.getCount()); // the header's row of two cells, then the shop's 8 products
        // Index 3 is the shop's second product, because the two header cells come first.
        assertEquals("纯棉宽松T恤女", ((SkuVo) cells.getItem(3)).getName());

        // A second product id shows that the buy label depends on the product; this one gets the
        // other label.
        Intent tmall = new Intent(RuntimeEnvironment.getApplication(), InterMediatePageActivity.class)
                .putExtra("id", "520001025");
        assertEquals("进入天猫购买", text(open(tmall), R.id.txt_go_buy));
    }

    @Test
    public void pullingToRefreshAfterTheProductFailedToLoadLoadsIt() {
        // SettingManager.url is a static base address shared by every later request. It is pointed
        // at a closed port so the first load fails, then restored before the refresh.
        SettingManager.url = "http://127.0.0.1:1"; // nothing answers
        InterMediatePageActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                InterMediatePageActivity.class).putExtra("id", "520001001"));
        SettingManager.url = server.url();
        // The pull-down handler is called directly with null; 1000 ms of clock and settle() follow
        // before the reloaded views are read.
        activity.onHeaderRefresh(null);
        advance(1000);
        settle();
        assertEquals("优衣小铺", text(activity, R.id.txt_shop_name));
        assertEquals(2 + 8, ((GridView) view(activity, R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void buyingRecordsEveryPaidOrderAndNothingWhenUnpaid() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
        InterMediatePageActivity activity = openFirstRecommendation();
        // The order is left unpaid, so the server's trade list for u1 must not mention any order.
        view(activity, R.id.go_taobao_container).performClick(); // left unpaid
        settle();
        assertFalse(serverGet("/api/tradeDetail?userId=u1&page=1&pageSize=20").contains("tradeOrder"));

        // After payNext is given these two ids, the next buy is expected to record both on the
        // server.
        TradeStandIn.payNext(Arrays.asList(3011000001L, 3011000002L));
        view(activity, R.id.go_taobao_container).performClick();
        settle();
        String orders = serverGet("/api/tradeDetail?userId=u1&page=1&pageSize=20");
        assertTrue(orders.contains("3011000001") && orders.contains("3011000002"));
        MainActivity main = launchMain(); // both orders' commission in the balance
        assertEquals("¥16.39", ((TextView) view(main, R.id.txt_remain)).getText().toString());
    }

    @Test
    public void loggedOutBuyingAsksToLogInFirst() {
        InterMediatePageActivity activity = openFirstRecommendation();
        // With no user stored, the buy button starts the login screen. So does a shop product at
        // grid position 2, the first cell after the two header cells.
        view(activity, R.id.go_taobao_container).performClick();
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        GridView grid = view(activity, R.id.gridView);
        grid.performItemClick(null, 2, 0); // a shop product
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
