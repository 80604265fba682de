/*
 * Tests signing in through the login screen and signing out, using the account base class's test
 * server, stored preferences and phone helpers. A sign-in stores the user's id, name, avatar and
 * phone in preferences, sets the user on GglApplication and opens a commission account on the
 * server. The login screen's result code depends on the tab that started it. Some tests edit the
 * login SDK's cookie map between the button click and the screen finishing, to change where the
 * name is read from. Signing out, from the profile tab or through the login service, empties the
 * stored fields and the application's user.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.tordero.ggl.activity.LoginTaoBaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the Taobao stand-in (account in stubs/taobao-account.properties) and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /**
     * This is the user id the test sign-in yields; the tests check stored and server data against
     * it.
     */
    static final String ID = "2088000000000001";

    private static FragmentTabHost tabs(MainActivity activity) {
        return view(activity, R.id.tabhost);
    }

    @Test
    public void loginFromTheProfileTabSignsInAndAllTabsShowTheUser() throws Exception {
        // mainOnTab(2) opens MainActivity on the profile tab. Its controller is kept so that pause
        // and resume can be driven later.
        ActivityController<MainActivity> main = mainOnTab(2);
        MainActivity activity = main.get();
        view(activity, R.id.btn_login).performClick();
        // The same intent is used to build the login screen and later to deliver its result back
        // to MainActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();

        LoginTaoBaoActivity login = Robolectric.buildActivity(LoginTaoBaoActivity.class, intent).setup().get();
        settle();
        assertEquals("登录后即可查看本金与收益，购物确认收货后本金自动累加。", text(login, R.id.txt_notice));
        assertEquals("1268500.00", text(login, R.id.txt_capital));
        view(login, R.id.btn_login_taobao).performClick();
        idleUntil(login::isFinishing);
        // Started from the profile tab, the screen finishes with result code 1; from the earnings
        // tab it gives 0.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ID, prefs().getString("userId", null));
        assertEquals("测试买家", prefs().getString("userName", null));
        assertEquals("http://127.0.0.1/taobao-avatar.png", prefs().getString("userImg", null));
        assertEquals("", prefs().getString("phone", null));
        assertEquals(ID, GglApplication.getInstance().getUserVo().getUserId());
        // The sign-in also opens a commission account on the server, with a starting balance of
        // 0.00.
        assertTrue(serverGet("/api/ggl/commission/account?userId=" + ID).contains("\"balance\":\"0.00\""));

        // The result is delivered while MainActivity is paused and the activity is then resumed,
        // in the order the platform follows when a started screen finishes. MainActivity then
        // shows the home tab.
        main.pause();
        shadowOf(activity).receiveResult(intent, 1, null);
        main.resume();
        settle();
        assertEquals(0, tabs(activity).getCurrentTab());
        assertEquals(View.VISIBLE, view(activity, R.id.login_container).getVisibility());
        // Each tab is shown in turn to confirm that all three show the signed-in state.
        tabs(activity).setCurrentTab(1);
        settle();
        assertEquals(View.VISIBLE, view(activity, R.id.ggl_login_container).getVisibility());
        tabs(activity).setCurrentTab(2);
        settle();
        assertEquals(View.VISIBLE, view(activity, R.id.btn_unLogin).getVisibility());
        assertEquals("测试买家", text(activity, R.id.txt_user_name));
    }

    @Test
    public void aReturningUserGetsHisPhoneAndAlipayAccountBack() throws Exception {
        // A user, a bound phone and a payout account are set up on the server first. The ecode
        // from the phone-code reply is sent, together with the verify code, in the publish call.
        serverGet("/api/ggl/login?userId=" + ID + "&userName=x");
        bindOnServer(ID, PHONE);
        String ecode = ecode(serverGet("/api/user/get_phone_code?userId=" + ID + "&phone=" + PHONE + "&type=1"));
        serverGet("/api/user/publish_alipay_account?userId=" + ID + "&alipayAccount=buyer@example.com"
                + "&alipayRealName=%E5%BC%A0%E4%B8%89&phone=" + PHONE + "&verifycode=" + server.phoneCode(PHONE)
                + "&ecode=" + ecode);

        MainActivity main = mainOnTab(1).get();
        view(main, R.id.btn_login).performClick();
        LoginTaoBaoActivity login = Robolectric.buildActivity(LoginTaoBaoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        view(login, R.id.btn_login_taobao).performClick();
        idleUntil(login::isFinishing);
        assertEquals(0, shadowOf(login).getResultCode()); // the earnings tab gives no type
        // A returning sign-in copies the phone and the payout account from the server into
        // preferences and into the application's user.
        assertEquals(PHONE, prefs().getString("phone", null));
        assertEquals("buyer@example.com", prefs().getString("payAccount", null));
        assertEquals("张三", prefs().getString("payName", null));
        assertEquals(PHONE, GglApplication.getInstance().getUserVo().getBindPhone());
    }

    @Test
    public void theNameStopsAtTheEndOfItsCookie() throws Exception {
        // This is the map the login reads, so entries put into it after the click are seen before
        // the screen finishes.
        Map<String, String[]> cookies = WebViewActivitySupport.getInstance().getCookies();
        LoginTaoBaoActivity login = Robolectric.buildActivity(LoginTaoBaoActivity.class).setup().get();
        view(login, R.id.btn_login_taobao).performClick();
        // a real sign-in sets more cookies than _nk_ for the same site
        cookies.put("http://taobao.com", new String[] {cookies.get("http://taobao.com")[0], "cookie2=abc"});
        idleUntil(login::isFinishing);
        assertEquals("测试买家", prefs().getString("userName", null));
        assertTrue(serverGet("/api/ggl/commission/account?userId=" + ID).contains("\"userId\":\"" + ID + "\""));
    }

    @Test
    public void withoutTheNameCookieTheNameIsTheSessionsNick() throws Exception {
        Map<String, String[]> cookies = WebViewActivitySupport.getInstance().getCookies();
        // There are two cases: the site has only an unrelated cookie, or it has none. Each case
        // falls back to the same nick.
        for (String[] left : new String[][] {{"cookie2=abc"}, {}}) { // no _nk_ cookie; no cookie for the site
            LoginTaoBaoActivity login = Robolectric.buildActivity(LoginTaoBaoActivity.class).setup().get();
            view(login, R.id.btn_login_taobao).performClick();
            cookies.put("http://taobao.com", left);
            idleUntil(login::isFinishing);
            assertEquals("测试买家", prefs().getString("userName", null));
        }
    }

    @Test
    public void logoutFromTheProfileTabClearsTheUser() throws Exception {
        storeUser(ID, "测试买家");
        // A phone is stored as well, so the bind status can be seen to reset to unbound.
        prefs().edit().putString("phone", PHONE).commit();
        MainActivity activity = mainOnTab(2).get();
        // Sign-out sets userId, userName and userImg to empty strings rather than removing them,
        // and shows the login button again.
        view(activity, R.id.btn_unLogin).performClick();
        settle();
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(activity, R.id.btn_login).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.user_info_container).getVisibility());
        assertEquals("未绑定", text(activity, R.id.txt_bind_status));
        assertEquals("", prefs().getString("userId", null));
        assertEquals("", prefs().getString("userName", null));
        assertEquals("", prefs().getString("userImg", null));
        assertEquals("", GglApplication.getInstance().getUserVo().getUserId());
    }

    @Test
    public void aSessionEndedElsewhereReachesMainActivity() throws Exception {
        storeUser(ID, "测试买家");
        MainActivity activity = launchMain();
        // The sign-out goes through the login service, not the UI, so MainActivity must react to
        // it on its own. The callbacks are empty because only the stored state is checked.
        GglApplication.getInstance().getLoginService().logout(activity, new LogoutCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        settle();
        assertEquals("", prefs().getString("userId", null));
        assertEquals("", prefs().getString("userName", null));
        assertEquals("", GglApplication.getInstance().getUserVo().getUserName());
    }
}
