/*
 * Robolectric tests for the about and rule pages. The first test clicks through from the main
 * activity's tab 2 to the about page and then follows the principal-rule link. In the web page it
 * opens, it checks the URL loaded from the test server, the header title after the web view
 * reports a title, and that back finishes the page. The second test opens each static rule page
 * directly, checks that exactly one view shows its title, and checks that its back container
 * finishes it.
 */
package com.tordero.ggl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tordero.ggl.activity.GGLAboutActivity;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.MerchantRuleActivity;
import com.tordero.ggl.activity.PrincipalRuleAcitivity;
import com.tordero.ggl.activity.ProfitRuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest extends AccountTestBase {

    @Test
    public void aboutFromTheProfileTabOpensARulePage() throws Exception {
        MainActivity main = mainOnTab(2).get();
        view(main, R.id.about_ggl_container).performClick();
        GGLAboutActivity about = Robolectric.buildActivity(GGLAboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The about text is filled in later, so the test polls until it starts with the expected
        // text.
        idleUntil(() -> text(about, R.id.txt_about_ggl).startsWith("购给利：在淘宝、天猫购物"));

        view(about, R.id.principal_rule).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        // The principal-rule link marks its intent with flag "yes".
        assertEquals("yes", intent.getStringExtra("flag"));
        GetWebActivity web = Robolectric.buildActivity(GetWebActivity.class, intent).setup().get();
        WebView webView = view(web, R.id.webView);
        assertEquals(server.url() + "/regular/capital", shadowOf(webView).getLastLoadedUrl());
        // The page receives the title "capital", yet its header must still show the rule's own
        // title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "capital");
        assertEquals("本金规则说明", text(web, R.id.web_title));
        view(web, R.id.web_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theStaticRulePagesShowTheirTitleAndClose() {
        check(PrincipalRuleAcitivity.class, "本金规则说明");
        check(ProfitRuleActivity.class, "收益规则说明");
        check(MerchantRuleActivity.class, "商家加盟规则");
    }

    private static void check(Class<? extends Activity> type, String title) {
        Activity page = Robolectric.buildActivity(type).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        // Searches the whole window for views whose text contains the title; exactly one must
        // match.
        page.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        view(page, R.id.back_container).performClick();
        assertTrue(page.isFinishing());
    }
}
