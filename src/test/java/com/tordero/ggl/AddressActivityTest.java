/*
 * Robolectric tests for the address screen, run against the stub server that AppTestBase starts
 * for each test. open() signs user u1 in on the server and in local storage, then builds the
 * activity and waits for its first load. The tests type into the fields, pick a region in the
 * wheel popup and press commit. They then check the toast, the commit button's state and whether
 * the screen closes, and reopen the screen to see what the server kept.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.ggl.activity.AddressActivity;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.DataUtils;
import com.tordero.ggl.util.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends AppTestBase {

    /**
     * The order matters: the server must know u1 before the screen asks for its address, and the
     * preferences must hold u1 before the application's user is rebuilt from them.
     */
    private AddressActivity open() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
        // Rebuilds the application's user from the preferences just written, so the activity sees
        // u1 and not the user the application held when it was created.
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Lets the screen's address request answer before a test reads the fields, so an empty
        // field means the server had no address rather than a reply still on its way.
        settle();
        return activity;
    }

    /**
     * Reads a TextView's text, or an EditText's, since EditText is a TextView.
     */
    private static String text(AddressActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void type(AddressActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** Opens the wheel popup, turns the three wheels to the given places and confirms. */
    private static void pickRegion(AddressActivity activity, int prov, int city, int area) {
        // Clicking the province field opens a PopupWindow, and Robolectric records the newest one
        // on the application's shadow.
        view(activity, R.id.txt_input_prov).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup content = (ViewGroup) popup.getContentView();
        // The popup's second child holds the province, city and area wheels in that order. The
        // first child is a bar whose third child is the confirm button.
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(prov);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(city);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(area);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick(); // 确定
        // Confirming must close the popup, or the region fields would not have been written.
        assertFalse(popup.isShowing());
    }

    @Test
    public void savesTheAddressAndLoadsItAgain() throws Exception {
        final AddressActivity activity = open();
        // A user the server has no address for starts with an empty form.
        assertEquals("", text(activity, R.id.et_name));
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_moble, "13800138000");
        type(activity, R.id.et_address, "科技园1号");
        // Wheel places 2, 1 and 2 select the names asserted below.
        pickRegion(activity, 2, 1, 2);
        assertEquals("广东省", text(activity, R.id.txt_prov));
        assertEquals("深圳市", text(activity, R.id.txt_city));
        assertEquals("南山区", text(activity, R.id.txt_dist));

        view(activity, R.id.btn_commit).performClick();
        // The button is disabled while the save request is out, so a second click cannot send it
        // twice.
        assertFalse(view(activity, R.id.btn_commit).isEnabled());
        // A successful save closes the screen, so the test pumps the looper until it finishes.
        idleUntil(activity::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // A new activity has to fetch the address from the server, so matching fields prove the
        // save reached it.
        final AddressActivity again = open();
        assertEquals("张三", text(again, R.id.et_name));
        assertEquals("13800138000", text(again, R.id.et_moble));
        assertEquals("广东省", text(again, R.id.txt_prov));
        assertEquals("深圳市", text(again, R.id.txt_city));
        assertEquals("南山区", text(again, R.id.txt_dist));
        assertEquals("科技园1号", text(again, R.id.et_address));
    }

    @Test
    public void clearButtonsShowWithTextAndEmptyTheirField() throws Exception {
        AddressActivity activity = open();
        View clear = view(activity, R.id.img_moble_clear);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        type(activity, R.id.et_moble, "138");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", text(activity, R.id.et_moble));
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    /**
     * The checks run in a fixed order: name, phone, region, then detail address. Each click
     * reports only the first field that fails.
     */
    @Test
    public void emptyOrMalformedFieldsAreRefused() throws Exception {
        AddressActivity activity = open();
        view(activity, R.id.btn_commit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_name, "张三");
        // Ten digits are refused and the eleven-digit number below is accepted.
        type(activity, R.id.et_moble, "1380013800");
        view(activity, R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_moble, "13800138000");
        view(activity, R.id.btn_commit).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        pickRegion(activity, 0, 0, 0);
        view(activity, R.id.btn_commit).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // The button stays enabled because no request was sent.
        assertTrue(view(activity, R.id.btn_commit).isEnabled());
        settle();
        // The server still holds no address, so none of the refused clicks saved anything.
        assertEquals("{\"isSuccess\":\"1\",\"data\":{}}", serverGet("/address/get?userId=u1"));
    }

    @Test
    public void aSaveThatGetsNoAnswerCanBeSentAgain() throws Exception {
        final AddressActivity activity = open();
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_moble, "13800138000");
        type(activity, R.id.et_address, "科技园1号");
        pickRegion(activity, 0, 0, 0);
        // The form is valid, so the click really sends a request, but its connection fails.
        SettingManager.url = "http://127.0.0.1:9"; // nothing answers there
        view(activity, R.id.btn_commit).performClick();
        assertFalse(view(activity, R.id.btn_commit).isEnabled());
        // The failure re-enables the button and leaves the screen open, so the user can press
        // commit again.
        idleUntil(() -> view(activity, R.id.btn_commit).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void welfareOpensTheWelfarePage() throws Exception {
        AddressActivity activity = open();
        view(activity, R.id.welfare).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetWebActivity.class.getName(), next.getComponent().getClassName());
        // The page address is built from SettingManager.webUrl, which AppTestBase points at the
        // stub server.
        assertEquals(server.url() + "/sa/fulishe?from_app=a", next.getStringExtra("content"));
    }
}
