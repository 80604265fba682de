/*
 * Tests for binding a phone to the signed-in user and for changing one already bound. From the
 * profile tab, the bind row opens BindMobleActivity when no phone is bound and
 * ChangeBindMobleActivity when one is. Each flow types a number, asks the stub server for a code,
 * waits for the countdown and the reply, then submits the code the server issued. A malformed
 * number is refused before any request, and a wrong code is refused by the server.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.view.View;

import com.tordero.ggl.activity.BindMobleActivity;
import com.tordero.ggl.activity.ChangeBindMobleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountTestBase {

    @Test
    public void bindAPhoneFromTheProfileTab() throws Exception {
        signedIn();
        ActivityController<MainActivity> main = mainOnTab(2);
        // With no phone bound, the profile tab's bind row starts the bind screen.
        view(main.get(), R.id.account_sequrity_bind).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BindMobleActivity.class.getName(), intent.getComponent().getClassName());
        BindMobleActivity bind = Robolectric.buildActivity(BindMobleActivity.class, intent).setup().get();

        type(bind, R.id.et_phone, PHONE);
        view(bind, R.id.btn_get_messages).performClick();
        // Waits until a code exists and the countdown text reads 59s.
        idleUntil(() -> server.phoneCode(PHONE) != null && text(bind, R.id.txt_second).equals("59s后可重新获取"));
        settle(); // the reply, with the code's ecode, reaches the screen
        // The request button stays disabled while the countdown runs.
        assertFalse(view(bind, R.id.btn_get_messages).isEnabled());
        type(bind, R.id.et_phone_code, server.phoneCode(PHONE));
        view(bind, R.id.btn_bind).performClick();
        idleUntil(bind::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, prefs().getString("phone", null));

        // Pausing and resuming makes the main screen read the binding status again.
        main.pause().resume();
        assertEquals("已绑定", text(main.get(), R.id.txt_bind_status));
    }

    @Test
    public void aMalformedNumberAndAWrongCodeAreRefused() throws Exception {
        signedIn();
        BindMobleActivity bind = Robolectric.buildActivity(BindMobleActivity.class).setup().get();
        // Ten digits are refused locally: the server issues no code and the countdown never
        // appears.
        type(bind, R.id.et_phone, "1380013800");
        view(bind, R.id.btn_get_messages).performClick();
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.phoneCode("1380013800"));
        assertEquals(View.GONE, view(bind, R.id.txt_second).getVisibility());

        type(bind, R.id.et_phone, PHONE);
        view(bind, R.id.btn_get_messages).performClick();
        idleUntil(() -> server.phoneCode(PHONE) != null && view(bind, R.id.txt_second).getVisibility() == View.VISIBLE);
        settle();
        // The typed code always differs from the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(bind, R.id.et_phone_code, server.phoneCode(PHONE).equals("000000") ? "111111" : "000000");
        view(bind, R.id.btn_bind).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // After a wrong code, the application's user still has an empty bound phone.
        assertEquals("", GglApplication.getInstance().getUserVo().getBindPhone());
    }

    @Test
    public void aBoundPhoneIsChangedOnItsOwnScreen() throws Exception {
        // A phone stored locally and bound on the server makes the same row open the change
        // screen.
        signedIn("phone", PHONE);
        bindOnServer(USER, PHONE);
        MainActivity main = mainOnTab(2).get();
        view(main, R.id.account_sequrity_bind).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeBindMobleActivity.class.getName(), intent.getComponent().getClassName());
        ChangeBindMobleActivity change = Robolectric.buildActivity(ChangeBindMobleActivity.class, intent).setup().get();
        // The change screen shows the number currently bound.
        assertEquals("绑定手机收益资金更安全，赶紧绑定吧~\n当前已绑定手机号:\t\t" + PHONE, text(change, R.id.txt_bind_mobile));

        type(change, R.id.et_phone, "13900139000");
        view(change, R.id.btn_get_messages).performClick();
        idleUntil(() -> server.phoneCode("13900139000") != null
                && view(change, R.id.txt_second).getVisibility() == View.VISIBLE);
        settle();
        type(change, R.id.et_phone_code, server.phoneCode("13900139000"));
        view(change, R.id.btn_bind).performClick();
        idleUntil(change::isFinishing);
        // The new number replaces the old one both in preferences and in the application's user.
        assertEquals("13900139000", prefs().getString("phone", null));
        assertEquals("13900139000", GglApplication.getInstance().getUserVo().getBindPhone());
    }
}
