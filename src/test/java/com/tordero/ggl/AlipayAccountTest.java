/*
 * Tests for the screen that adds a payout account, opened from the withdrawal screen. Saving needs
 * the account, the real name and an SMS code freshly issued by the stub server. requestCode waits
 * until the server has issued a new code and the screen has received it. When the user has no
 * bound phone, the code row is hidden and saving is disabled. The screen then sends the user to
 * bind a phone and keeps the typed fields.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.view.View;

import com.tordero.ggl.activity.AddZhifubaoAccountActivity;
import com.tordero.ggl.activity.BindMobleActivity;
import com.tordero.ggl.activity.ExtractionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlipayAccountTest extends AccountTestBase {

    /**
     * Binding the phone already issued a code, so the code is read before the click. Waiting for a
     * different value proves this click issued a new one, and the countdown text shows the reply
     * reached the screen.
     */
    private void requestCode(AddZhifubaoAccountActivity add) throws Exception {
        String earlier = server.phoneCode(PHONE); // the code that bound the phone
        view(add, R.id.btn_get_messages).performClick();
        idleUntil(() -> server.phoneCode(PHONE) != null && !server.phoneCode(PHONE).equals(earlier)
                && text(add, R.id.txt_second).endsWith("s后可重新获取"));
        settle(); // the reply, with the code's ecode, reaches the screen
    }

    @Test
    public void addAnAccountFromTheWithdrawalScreen() throws Exception {
        signedIn("phone", PHONE);
        bindOnServer(USER, PHONE);
        // Tab 1 holds the withdraw button.
        MainActivity main = mainOnTab(1).get();
        view(main, R.id.extract_withdraw).performClick();
        // The withdrawal screen is kept as a controller so it can be paused and resumed after the
        // account is added.
        ActivityController<ExtractionActivity> extraction =
                Robolectric.buildActivity(ExtractionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        view(extraction.get(), R.id.ll_update).performClick();
        Intent intent = shadowOf(extraction.get()).getNextStartedActivity();
        AddZhifubaoAccountActivity add = Robolectric.buildActivity(AddZhifubaoAccountActivity.class, intent).setup().get();
        // The title confirms the screen opened to add an account, not to edit one.
        assertEquals("添加支付宝账号", text(add, R.id.txt_title));

        type(add, R.id.et_zhifubao_account, "buyer@example.com");
        type(add, R.id.et_zhifubao_name, "张三");
        requestCode(add);
        type(add, R.id.et_phone_code, server.phoneCode(PHONE));
        view(add, R.id.btn_add_zhifubao).performClick();
        idleUntil(add::isFinishing);
        assertEquals("支付宝账号保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save stores the account and the name in the payAccount and payName
        // preferences as well as on the server.
        assertEquals("buyer@example.com", prefs().getString("payAccount", null));
        assertEquals("张三", prefs().getString("payName", null));
        assertTrue(serverGet("/api/ggl/commission/account?userId=" + USER).contains("\"payName\":\"张三\""));

        // Pausing and resuming makes the withdrawal screen read the account again. It then shows
        // the account and changes its button label to 修改.
        extraction.pause().resume();
        assertEquals("buyer@example.com", text(extraction.get(), R.id.txt_alipay_account));
        assertEquals("修改", text(extraction.get(), R.id.tv_update));
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefused() throws Exception {
        signedIn("phone", PHONE);
        bindOnServer(USER, PHONE);
        AddZhifubaoAccountActivity add = Robolectric.buildActivity(AddZhifubaoAccountActivity.class).setup().get();
        View save = view(add, R.id.btn_add_zhifubao);
        // With every field empty, the first check is on the account.
        save.performClick();
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_zhifubao_account, "buyer@example.com");
        save.performClick();
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_zhifubao_name, "张三");
        save.performClick();
        assertEquals("手机验证码不能为空", ShadowToast.getTextOfLatestToast());

        requestCode(add);
        // The typed code always differs from the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(add, R.id.et_phone_code, server.phoneCode(PHONE).equals("000000") ? "111111" : "000000");
        save.performClick();
        // The refusal comes back from the server, so the test pumps the looper until its toast
        // appears.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // A refused code leaves nothing stored locally.
        assertNull(prefs().getString("payAccount", null));
    }

    @Test
    public void withoutAPhoneItSendsTheUserToBindOneAndKeepsWhatWasTyped() throws Exception {
        signedIn();
        ActivityController<AddZhifubaoAccountActivity> controller =
                Robolectric.buildActivity(AddZhifubaoAccountActivity.class).setup();
        AddZhifubaoAccountActivity add = controller.get();
        // With no bound phone, the code row is gone and the save button is disabled.
        assertEquals(View.GONE, view(add, R.id.input_message_container).getVisibility());
        assertFalse(view(add, R.id.btn_add_zhifubao).isEnabled());
        type(add, R.id.et_zhifubao_account, "buyer@example.com");
        type(add, R.id.et_zhifubao_name, "张三");

        view(add, R.id.go_bind_mobile_container).performClick();
        // The bind screen is started for a result, so its answer comes back to this screen.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(BindMobleActivity.class.getName(), started.intent.getComponent().getClassName());
        // The add screen is paused and stopped, as it would be while the bind screen covers it.
        controller.pause().stop();
        BindMobleActivity bind = Robolectric.buildActivity(BindMobleActivity.class, started.intent).setup().get();
        type(bind, R.id.et_phone, PHONE);
        view(bind, R.id.btn_get_messages).performClick();
        idleUntil(() -> server.phoneCode(PHONE) != null && view(bind, R.id.txt_second).getVisibility() == View.VISIBLE);
        settle();
        type(bind, R.id.et_phone_code, server.phoneCode(PHONE));
        view(bind, R.id.btn_bind).performClick();
        idleUntil(bind::isFinishing);

        // Passes the bind screen's result code back. That alone makes the code row visible.
        shadowOf(add).receiveResult(started.intent, shadowOf(bind).getResultCode(), null);
        assertEquals(View.VISIBLE, view(add, R.id.input_message_container).getVisibility());
        // Restarting and resuming then hides the bind link and enables saving, and the typed
        // account and name survive both steps.
        controller.restart().resume();
        assertEquals(View.GONE, view(add, R.id.go_bind_mobile_container).getVisibility());
        assertTrue(view(add, R.id.btn_add_zhifubao).isEnabled());
        assertEquals("buyer@example.com", text(add, R.id.et_zhifubao_account));
        assertEquals("张三", text(add, R.id.et_zhifubao_name));
    }
}
