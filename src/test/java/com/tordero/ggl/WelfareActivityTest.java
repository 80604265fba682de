/*
 * Tests WelfareActivity, where an invite code is entered, and LookWelfareActivity, which shows the
 * gift it grants. open() creates u1 on the server and passes the id in the "userId" extra instead
 * of storing a user. receive() types a code and presses the receive button. Outcomes are read from
 * the error TextView, whether the activity finishes, the next started activity and the broadcasts
 * sent.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordero.ggl.activity.GGLAboutActivity;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.LookWelfareActivity;
import com.tordero.ggl.activity.WelfareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest extends AppTestBase {

    private WelfareActivity open() throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        // The activity takes the user from this extra, so no stored user is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class).putExtra("userId", "u1");
        return Robolectric.buildActivity(WelfareActivity.class, intent).setup().get();
    }

    private static String error(WelfareActivity activity) {
        return ((TextView) view(activity, R.id.input_error_tv)).getText().toString();
    }

    private static void receive(WelfareActivity activity, String code) {
        ((EditText) view(activity, R.id.invitation_et)).setText(code);
        view(activity, R.id.receive_wel_bt).performClick();
    }

    @Test
    public void aGoodCodeOpensTheWelfarePage() throws Exception {
        final WelfareActivity activity = open();
        receive(activity, "GGL2016");
        // On success the activity finishes; waiting for that ensures the next activity's intent
        // has already been recorded.
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetWebActivity.class.getName(), next.getComponent().getClassName());
        String page = serverGet(next.getStringExtra("content").substring(server.url().length()));
        assertTrue(page, page.contains("您获得了小美赠送给您的100.00元本金"));
    }

    @Test
    public void emptyAndWrongCodesAreRefused() throws Exception {
        final WelfareActivity activity = open();
        receive(activity, "");
        // The empty code is refused at once, without a request, so no idling is needed before this
        // check.
        assertEquals("邀请码不能为空！", error(activity));
        receive(activity, "NOPE");
        assertEquals("", error(activity)); // typing clears the message
        // The server's refusal arrives asynchronously, so the test idles until the message is
        // filled in again.
        idleUntil(() -> !error(activity).isEmpty());
        assertEquals("邀请码不存在", error(activity));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lookWelfareShowsTheGiftAndItsButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookWelfareActivity.class)
                .putExtra("worth", "100.00").putExtra("commission", "0.02").putExtra("name", "小美");
        LookWelfareActivity activity = Robolectric.buildActivity(LookWelfareActivity.class, intent).setup().get();
        assertEquals("100.00", ((TextView) view(activity, R.id.momey)).getText().toString());
        assertEquals("您获得了小美赠送给您的100.00元本金。预计每日可获得0.02元收益。本金越多收益越多！",
                ((TextView) view(activity, R.id.we_txt_tv)).getText().toString());

        view(activity, R.id.wt_ggl_bt).performClick();
        assertEquals(GGLAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(activity, R.id.look_we_bt).performClick();
        // Index 0 is the first broadcast sent in this test: the look button sends "look_welfare"
        // and then finishes the activity.
        assertEquals("look_welfare", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
