/*
 * Robolectric tests of the in-app web page screen. It is opened with a url in the content extra,
 * plus flag and title extras, after a user is stored and set on the application. The tests drive
 * the web view's shadow: they read its last loaded url and call its chrome and view clients by
 * hand to simulate titles, progress and link taps. A topic link taken from the server's own search
 * page is expected to open the product screen, while other urls load in place.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.SearchGetWebActivity;
import com.tordero.ggl.util.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchGetWebActivityTest extends AppTestBase {

    private SearchGetWebActivity open(String url, String title) {
        storeUser("u1", "buyer");
        // The stored user is read back into the application, so the screen sees u1 without going
        // through login.
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGetWebActivity.class)
                .putExtra("content", url).putExtra("flag", "yes").putExtra("title", title);
        return Robolectric.buildActivity(SearchGetWebActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndOpensAProductLink() throws Exception {
        String page = server.url() + "/sa/search?userId=u1";
        SearchGetWebActivity activity = open(page, "");
        WebView web = view(activity, R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The screen appends the from_app parameter to the url it is given before loading it.
        assertEquals(page + "&from_app=a", shadow.getLastLoadedUrl());
        // onReceivedTitle is called by hand because the shadow web view loads no real page; with
        // an empty title extra, the page's title is shown.
        shadow.getWebChromeClient().onReceivedTitle(web, "搜索");
        assertEquals("搜索", ((TextView) view(activity, R.id.web_title)).getText().toString());
        assertEquals(View.GONE, view(activity, R.id.img_share_container).getVisibility());

        // The link is taken from the server's real page, and the captured path keeps the digits
        // after /sa/topic/ as the id to expect.
        Matcher link = Pattern.compile("href=\"(/sa/topic/[0-9]+)\"").matcher(serverGet("/sa/search?userId=u1"));
        assertTrue(link.find());
        // Returning true means the web view does not load the link itself; the screen starts the
        // product page with the topic number as its id.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + link.group(1)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterMediatePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link.group(1).substring("/sa/topic/".length()), next.getStringExtra("id"));

        String other = server.url() + "/sa/search?userId=u1&q=%E8%80%B3%E6%9C%BA";
        // A url that is not a topic link is loaded in the same web view, unchanged.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadow.getLastLoadedUrl());
    }

    @Test
    public void titleExtraWinsAndPullReloads() {
        // This url already carries from_app, and the reload below must keep it exactly, without
        // appending it again.
        SearchGetWebActivity activity = open(server.url() + "/sa/main?from_app=a", "福利");
        WebView web = view(activity, R.id.webView);
        // A non-empty title extra wins over the page's own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面");
        assertEquals("福利", ((TextView) view(activity, R.id.web_title)).getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.img_share_container).getVisibility());

        SwipeRefreshLayout swipe = view(activity, R.id.swipe_container);
        // A downward drag starts the refresh, which reloads the same url and stays refreshing
        // until progress reaches 100.
        drag(swipe, 200, 900);
        advance(2000);
        assertTrue(swipe.isRefreshing());
        assertEquals(server.url() + "/sa/main?from_app=a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theSearchButtonOpensTheUsersSearchPage() {
        // On this screen the share container acts as a search button, opening the search page for
        // the stored user.
        SearchGetWebActivity activity = open(server.url() + "/sa/main?from_app=a", "");
        view(activity, R.id.img_share_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchGetWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/sa/search?userId=u1", next.getStringExtra("content"));
    }
}
