/*
 * Tests the withdrawal and record screens opened from the earnings tab of MainActivity.
 * userWithBalance signs in through AccountTestBase with optional preference pairs and records two
 * orders on the server, which gives a balance of 16.39. A withdrawal is checked on screen and in
 * the server's commission list. The return to MainActivity is played by hand with receiveResult,
 * because Robolectric does not deliver activity results on its own.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordero.ggl.activity.ExtractionActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The balance, its withdrawal and the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AccountTestBase {

    /** A user with an Alipay account and a balance of 16.39 from two settled orders. */
    private void userWithBalance(String... prefs) throws Exception {
        // The prefs are key/value pairs; passing payAccount and payName gives an account to
        // withdraw to, and passing none leaves the withdraw button disabled.
        signedIn(prefs);
        serverGet("/api/recordTrade?userId=" + USER + "&orderNums=3011000001,3011000002");
    }

    @Test
    public void withdrawTheWholeBalanceFromTheEarningsTab() throws Exception {
        userWithBalance("payAccount", "buyer@example.com", "payName", "张三");
        MainActivity main = mainOnTab(1).get();
        view(main, R.id.extract_withdraw).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds ExtractionActivity from
        // it to follow the real launch.
        ExtractionActivity extraction = Robolectric.buildActivity(ExtractionActivity.class, intent).setup().get();
        settle();
        assertEquals("16.39", text(extraction, R.id.txt_balance));
        assertEquals("buyer@example.com", text(extraction, R.id.txt_alipay_account));
        View commit = view(extraction, R.id.commit_balance);
        assertTrue(commit.isEnabled());

        commit.performClick();
        // The balance reads 0.00 only after the server confirms the withdrawal, so the test idles
        // until then.
        idleUntil(() -> text(extraction, R.id.txt_balance).equals("0.00"));
        assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(commit.isEnabled());
        // An entry of 16.39 in the server's commission list shows the whole balance was withdrawn
        // in one request.
        assertTrue(serverGet("/api/ggl/commission/list?userId=" + USER).contains("\"money\":\"16.39\""));

        view(extraction, R.id.back_container).performClick();
        // Leaving through the back container sets result code 3, which the test hands to
        // MainActivity; it is expected to refresh the capital shown to ¥0.00.
        assertEquals(3, shadowOf(extraction).getResultCode());
        shadowOf(main).receiveResult(intent, 3, null);
        settle();
        assertEquals("¥0.00", text(main, R.id.meilibaoCapital));
    }

    @Test
    public void withoutAnAccountTheBalanceCannotBeWithdrawn() throws Exception {
        userWithBalance();
        ExtractionActivity extraction = Robolectric.buildActivity(ExtractionActivity.class).setup().get();
        settle();
        assertEquals("16.39", text(extraction, R.id.txt_balance));
        assertEquals("无", text(extraction, R.id.txt_alipay_account));
        assertFalse(view(extraction, R.id.commit_balance).isEnabled());
    }

    @Test
    public void recordsFromTheEarningsTab() throws Exception {
        userWithBalance();
        // The withdrawal is created directly on the server, so the records screen has exactly one
        // entry to show.
        serverGet("/api/ggl/commission/withdraw?userId=" + USER + "&payAccount=buyer@example.com&payName=x");
        MainActivity main = mainOnTab(1).get();
        view(main, R.id.record).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("提取申请提交后1-3个工作日到账，如有疑问请联系客服。", text(records, R.id.txt_record_message));
        ListView list = view(records, R.id.listivew_record);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("buyer@example.com", text(row, R.id.user_alipay));
        // The amount text puts a tab between the currency sign and the number.
        assertEquals("-¥\t16.39", text(row, R.id.money));
        assertEquals("提取中", text(row, R.id.status));
        // A withdrawal still in progress has no failure reason, so that container stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.fail_reason_container).getVisibility());
    }

    @Test
    public void recordsAskALoggedOutUserToLogIn() {
        // No user is signed in here, so RecordActivity starts the login activity instead of
        // loading records.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(LoginTaoBaoActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
