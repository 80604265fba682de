/*
 * Robolectric tests of the product results screen. It is opened either from main-screen controls
 * or directly with a single keywords or cateName extra, the way the home tab's tiles and banners
 * start it. Rows are read by name from the list's wrapped adapter. The expected values come from
 * the test server's catalogue: results per keyword or category, the order each sort tab gives, and
 * paging in steps of 20. The tests also check the views for no result, for being offline, for an
 * unreachable server, and for a reply that carries a message instead of a list.
 */
package com.tordero.ggl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSkusActivityTest extends AppTestBase {

    private SearchSkusActivity open(Intent intent) {
        SearchSkusActivity activity = Robolectric.buildActivity(SearchSkusActivity.class, intent).setup().get();
        // Settles after setup so the first search has run before callers read rows.
        settle();
        return activity;
    }

    /** Opens the results screen with one extra, as the home tab's tiles and banners do. */
    private SearchSkusActivity search(String extra, String value) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchSkusActivity.class).putExtra(extra, value));
    }

    private static ListAdapter rows(SearchSkusActivity activity) {
        // Unwraps the header-wrapped adapter so counts and items cover only product rows.
        return ((HeaderViewListAdapter) ((XListView) view(activity, R.id.lv_search)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Joins the row names in display order into one list-style string, so a whole ordering is
     * checked in one assert.
     */
    private static String names(SearchSkusActivity activity) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows(activity).getCount(); i++) {
            out.add(((SkuVo) rows(activity).getItem(i)).getName());
        }
        return out.toString();
    }

    @Test
    public void homeSearchBoxFindsTheProductsAndOpensOne() {
        MainActivity main = launchMain();
        ((EditText) view(main, R.id.et_search)).setText("连衣裙");
        view(main, R.id.iv_search).performClick();
        // The home box's text is passed on and shows again in this screen's own box.
        SearchSkusActivity activity = open(shadowOf(main).getNextStartedActivity());
        assertEquals("连衣裙", ((EditText) view(activity, R.id.et_search_skus)).getText().toString());
        assertEquals(View.GONE, view(activity, R.id.processDiv).getVisibility());
        assertEquals("[碎花雪纺连衣裙, 法式方领连衣裙]", names(activity)); // most sold first
        XListView list = view(activity, R.id.lv_search);
        // Child 1 is the first product row, since child 0 is the list's header.
        View row = list.getChildAt(1);
        // The price shows a tab after the currency sign and one decimal place here, where the
        // order list shows two.
        assertEquals("¥\t89.0", ((TextView) row.findViewById(R.id.txt_sku_price)).getText().toString());
        assertEquals("优衣小铺", ((TextView) row.findViewById(R.id.txt_sale_name)).getText().toString());
        assertEquals("(已售出2310件)", ((TextView) row.findViewById(R.id.txt_sale_num)).getText().toString());
        // List positions count the header, so position 1 is the first product, and its product id
        // is passed on.
        list.performItemClick(row, 1, 1);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterMediatePageActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("520001001", product.getStringExtra("id"));
    }

    @Test
    public void homeTilesAndCategoriesSearchByCategoryOrKeyword() {
        MainActivity main = launchMain();
        view(main, R.id.img_hot_one).performClick();
        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals("女装", hot.getStringExtra("cateName"));
        // The hot tile searches by category and gets 8 products.
        assertEquals(8, rows(open(hot)).getCount());
        view(main, R.id.img_deserve_one).performClick();
        assertEquals(2, rows(open(shadowOf(main).getNextStartedActivity())).getCount()); // keyword 连衣裙
        ((ViewGroup) view(main, R.id.scrollview)).getChildAt(3).performClick();
        // Child 3 of the scroll view is expected to be the digital category.
        Intent cate = shadowOf(main).getNextStartedActivity();
        assertEquals("数码", cate.getStringExtra("cateName"));
        SearchSkusActivity activity = open(cate);
        assertEquals(7, rows(activity).getCount());

        ((EditText) view(activity, R.id.et_search_skus)).setText("连衣裙"); // a keyword drops the category
        view(activity, R.id.txt_search).performClick();
        settle();
        // The result matches the plain keyword search, so the category from the intent no longer
        // filters.
        assertEquals("[碎花雪纺连衣裙, 法式方领连衣裙]", names(activity));
    }

    @Test
    public void tabsSortByHotSalesAndPriceBothWays() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        serverGet("/like?userId=u1&outProductId=520001030"); // the most liked is the hottest
        SearchSkusActivity activity = search("cateName", "数码");
        String hot = "[头戴式降噪耳机, 快充数据线三合一, 手机支架懒人款, 20000毫安充电宝, 无线静音鼠标, 蓝牙无线耳机, 机械键盘青轴]";
        // The liked product leads the hot order.
        assertEquals(hot, names(activity));
        // Two taps on the price tab give opposite orders; the second list is exactly the first
        // reversed.
        view(activity, R.id.search_price_container).performClick();
        settle();
        assertEquals("[手机支架懒人款, 快充数据线三合一, 无线静音鼠标, 20000毫安充电宝, 蓝牙无线耳机, 机械键盘青轴, 头戴式降噪耳机]",
                names(activity));
        view(activity, R.id.search_price_container).performClick();
        settle();
        assertEquals("[头戴式降噪耳机, 机械键盘青轴, 蓝牙无线耳机, 20000毫安充电宝, 无线静音鼠标, 快充数据线三合一, 手机支架懒人款]",
                names(activity));
        view(activity, R.id.txt_search_volume).performClick();
        settle();
        assertEquals("[快充数据线三合一, 手机支架懒人款, 20000毫安充电宝, 无线静音鼠标, 蓝牙无线耳机, 机械键盘青轴, 头戴式降噪耳机]",
                names(activity));
        view(activity, R.id.txt_search_hot).performClick();
        settle();
        // Going back to the hot tab restores the original order.
        assertEquals(hot, names(activity));
    }

    @Test
    public void loadMoreAppendsPagesUntilAllAreShown() {
        // An empty keyword returns 45 products in all.
        SearchSkusActivity activity = search("keywords", "");
        assertEquals(20, rows(activity).getCount());
        XListView list = view(activity, R.id.lv_search);
        // Pages of 20 give 20, then 40, then 45, where the last page holds only 5. The list count
        // adds one header and the footer.
        for (int expected : new int[] {40, 45}) {
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer
            advance(2000);
            settle();
            assertEquals(expected, rows(activity).getCount());
            assertEquals(expected + 2, list.getCount());
        }
    }

    @Test
    public void noResultOfflineAndUnreachableServerShowTheirViews() throws Exception {
        // A keyword with no match on the server shows the no-result view.
        assertEquals(View.VISIBLE, view(search("keywords", "没有这种东西"), R.id.no_result_container).getVisibility());
        assertEquals(View.VISIBLE, view(search("keywords", "T恤&女"), R.id.no_result_container).getVisibility()); // not "T恤"

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the screen show the offline view and a toast instead of
        // searching.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchSkusActivity activity = search("keywords", "连衣裙");
        assertEquals(View.VISIBLE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals("网络连接已中断", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Tapping the offline view retries the same search once the network is back.
        view(activity, R.id.no_wifi_container).performClick();
        settle();
        assertEquals(View.GONE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals(2, rows(activity).getCount());

        SettingManager.url = "http://127.0.0.1:1"; // nothing answers
        activity = search("keywords", "连衣裙");
        // With nothing answering, the progress area stays up with the network error text and a
        // redo button.
        assertEquals(View.VISIBLE, view(activity, R.id.processDiv).getVisibility());
        assertEquals("网络异常", ((TextView) view(activity, R.id.netError)).getText().toString());
        SettingManager.url = server.url();
        view(activity, R.id.btnRedo).performClick();
        settle();
        assertEquals(View.GONE, view(activity, R.id.processDiv).getVisibility());
        assertEquals(2, rows(activity).getCount());

        HttpServer busy = HomeFragment2Test.gateway(200, "{\"msg\":\"系统繁忙\"}"); // a message in place of the list
        activity = search("keywords", "连衣裙");
        // The gateway is stopped right after the search, so it answers only this one.
        busy.stop(0);
        assertEquals(View.GONE, view(activity, R.id.processDiv).getVisibility());
        // A reply without a list hides the progress area and ends in the no-result view.
        assertEquals(View.VISIBLE, view(activity, R.id.no_result_container).getVisibility());
    }
}
