/*
 * Tests for CheckMobleActivity, which binds a phone with an SMS code issued by the stub server.
 * requestCode types the fixed number, clicks for a code and waits until the server has one and the
 * countdown is shown. bind types a code and submits it. The tests check success, an empty code, a
 * wrong code and a number edited after the code was sent.
 */
package com.tordero.ggl;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.tordero.ggl.activity.CheckMobleActivity;
import com.tordero.ggl.util.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckMobleActivityTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    /**
     * Same sign-in order as the address tests, without settling, because the tests first click for
     * a code themselves.
     */
    private CheckMobleActivity open() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        storeUser("u1", "buyer");
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
        return Robolectric.buildActivity(CheckMobleActivity.class).setup().get();
    }

    /** Types the phone and asks for a code; returns the code the server issued. */
    private String requestCode(final CheckMobleActivity activity) throws Exception {
        ((EditText) view(activity, R.id.et_phone)).setText(PHONE);
        view(activity, R.id.btn_get_messages).performClick();
        // The button is disabled as soon as it is clicked, before any reply.
        assertFalse(view(activity, R.id.btn_get_messages).isEnabled());
        idleUntil(() -> server.phoneCode(PHONE) != null
                && ((TextView) view(activity, R.id.txt_second)).getText().toString().endsWith("s后可重新获取"));
        settle(); // the reply, with the code's ecode, reaches the screen
        return server.phoneCode(PHONE);
    }

    private void bind(CheckMobleActivity activity, String code) {
        ((EditText) view(activity, R.id.et_phone_code)).setText(code);
        view(activity, R.id.btn_bind).performClick();
    }

    @Test
    public void bindsThePhoneWithTheCode() throws Exception {
        final CheckMobleActivity activity = open();
        bind(activity, requestCode(activity));
        idleUntil(activity::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes with result code 3.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(PHONE, RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE)
                .getString("phone", ""));
        assertEquals(PHONE, GglApplication.getInstance().getUserVo().getBindPhone());
    }

    @Test
    public void wrongEmptyCodeAndBadPhoneAreRefused() throws Exception {
        final CheckMobleActivity activity = open();
        String code = requestCode(activity);
        // An empty code is refused locally, so its toast is already there without pumping the
        // looper.
        bind(activity, "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind(activity, code.equals("000000") ? "111111" : "000000");
        // A wrong code is refused by the server, so the test waits for that toast.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", GglApplication.getInstance().getUserVo().getBindPhone());

        ((EditText) view(activity, R.id.et_phone)).setText("12345");
        // The number is checked again at bind time, so the valid code is refused once the number
        // reads 12345.
        bind(activity, code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
