/*
 * Tests the liked-products screen against likes registered on the test server for user u1.
 * signInWithLikes registers the user and the likes, stores the user and sets it on the running
 * application. All of this happens before the activity is built, so its first load sees the likes.
 * open() then waits until the grid holds the expected count and has laid-out children, because
 * later steps click or read child views.
 */
package com.tordero.ggl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.LikeSkusActivity;
import com.tordero.ggl.util.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LikeSkusActivityTest extends AppTestBase {

    /** Signs u1 in (server, stored user, the running application) with the given number of likes. */
    private void signInWithLikes(int likes) throws Exception {
        serverGet("/api/ggl/login?userId=u1&userName=buyer");
        for (int i = 1; i <= likes; i++) {
            // Ids are padded to two digits, so i = 3 gives 520001003 and i = 21 gives 520001021.
            // Likes are made in increasing order.
            serverGet("/like?userId=u1&outProductId=5200010" + (i < 10 ? "0" : "") + i);
        }
        storeUser("u1", "buyer");
        // The application's user is set from the stored one, so code that reads GglApplication
        // also sees u1.
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(GglApplication.getInstance()));
    }

    private LikeSkusActivity open(final int count) throws Exception {
        final LikeSkusActivity activity = Robolectric.buildActivity(LikeSkusActivity.class).setup().get();
        final GridView grid = view(activity, R.id.like_sku_grid);
        // Both the count and at least one laid-out child are required, because tests read child
        // views right away.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() > 0);
        return activity;
    }

    @Test
    public void listsTheLikesAndOpensOne() throws Exception {
        signInWithLikes(3);
        LikeSkusActivity activity = open(3);
        GridView grid = view(activity, R.id.like_sku_grid);
        // The newest like comes first: with three likes, position 0 is 520001003 and position 1 is
        // 520001002.
        assertEquals("520001003", ((com.tordero.ggl.data.SkuVo) grid.getAdapter().getItem(0)).getOutProductId());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterMediatePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("520001002", next.getStringExtra("id"));
    }

    @Test
    public void unlikingKeepsTheHeartGreyAndTellsTheServer() throws Exception {
        // With 21 likes and a page of 20, the first cell is 520001021. Unliking it sets the heart
        // tag to "0" and the server drops that like.
        signInWithLikes(21);
        LikeSkusActivity activity = open(20);
        final GridView grid = view(activity, R.id.like_sku_grid);
        View heart = grid.getChildAt(0).findViewById(R.id.img_like);
        heart.performClick();
        assertEquals("0", heart.getTag());
        idleUntil(() -> !serverGet("/get_likes?userId=u1").contains("520001021"));

        // a pull-up asks for the next page (empty now) and redraws the grid
        grid.setSelection(19);
        settle();
        // After selecting the twentieth item, the grid is at its end, so the drag counts as a
        // pull-up.
        drag(view(activity, R.id.pull_torefresh_view), 400, 100);
        settle();
        // Scrolling back binds the first cell again, and its heart must still read "0".
        grid.setSelection(0);
        settle();
        assertEquals("0", grid.getChildAt(0).findViewById(R.id.img_like).getTag());
    }

    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        // The 25 likes load as 20 first, and the pull-up adds the other 5.
        signInWithLikes(25);
        LikeSkusActivity activity = open(20);
        final GridView grid = view(activity, R.id.like_sku_grid);
        grid.setSelection(19);
        settle();
        drag(view(activity, R.id.pull_torefresh_view), 400, 100);
        idleUntil(() -> grid.getAdapter().getCount() == 25);
    }

    @Test
    public void noLikesAndOfflineStates() throws Exception {
        signInWithLikes(0);
        LikeSkusActivity empty = Robolectric.buildActivity(LikeSkusActivity.class).setup().get();
        // With no likes, the empty-state view shows and the grid's pull view is hidden.
        idleUntil(() -> view(empty, R.id.no_like_goods_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(empty, R.id.pull_torefresh_view).getVisibility());

        // The active network is cleared before the screen is built, so it shows the no-network
        // view instead of the grid.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LikeSkusActivity activity = Robolectric.buildActivity(LikeSkusActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(activity, R.id.no_wifi_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.pull_torefresh_view).getVisibility());
    }
}
