/*
 * Drives the profile screen from the main screen's tab under Robolectric. It checks what the
 * screen shows and opens for a guest and for a logged-in user, how logout resets the shared login
 * and user state, and how the one-more broadcast and the exit button end activities. Every test
 * builds MineActivity by clicking main_mine on the field's MainActivity, so that activity stays
 * alive and can be checked at the end. AppSettings, UserManager and OrderPayManager are set before
 * openMine so that the screen is created from that state.
 */
package com.lorverel.photoa.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.order.pay.OrderPayManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.module.login.LoginActivity;
import com.lorverel.photoa.module.message.FeedBackActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.search.SearchActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.PreferenceStore;
import com.lorverel.photoa.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /**
     * Built once per test instance, and JUnit makes a new instance for each test method, so each
     * test gets its own fully set-up MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Clicks the profile tab and turns the intent it started into a live activity through
     * TestSupport.startNext. The cast fails if the tab opens anything other than MineActivity.
     */
    private MineActivity openMine() throws Exception {
        main.findViewById(R.id.main_mine).performClick();
        return (MineActivity) TestSupport.startNext();
    }

    private static String nickname(MineActivity mine) {
        return ((TextView) mine.findViewById(R.id.mine_nickname)).getText().toString();
    }

    /**
     * Returns the class name of the activity that a click on the given row started, or null when
     * nothing was started. The logged-in test uses the null case to show that the head and status
     * rows do nothing.
     */
    private static String opened(MineActivity mine, int row) {
        mine.findViewById(row).performClick();
        Intent next = TestSupport.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutRowsOpenTheirScreens() throws Exception {
        // The same login flag, reload and open order appears in both tests. No unpaid order is
        // added here, so iv_tip must stay gone.
        AppSettings.getInstance().setLogin(false);
        OrderPayManager.getInstance().reload();
        MineActivity mine = openMine();

        assertEquals("未登录", nickname(mine));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_tip).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(mine, R.id.mine_user_head));
        assertEquals(LoginActivity.class.getName(), opened(mine, R.id.activity_mine_loginstatus_layout));
        assertEquals(OrderListActivity.class.getName(), opened(mine, R.id.mine_order_layout));
        assertEquals(FeedBackActivity.class.getName(), opened(mine, R.id.mine_feedback_layout));
        assertEquals(H5Activity.class.getName(), opened(mine, R.id.mRlProvacy));
    }

    @Test
    public void loggedInShowsUserAndLogoutResetsIt() throws Exception {
        AppSettings.getInstance().setLogin(true);
        AppSettings.getInstance().setToken("user-token");
        // User id 7 matters later, because the saved unpaid list is read back from the store named
        // OrderPay_7.
        UserManager.getInstance().setUser(7, "小明", "http://127.0.0.1:18080/files/head.png");
        OrderPayManager.getInstance().reload();
        // A single unpaid order is enough to make iv_tip visible when the screen opens.
        OrderPayManager.getInstance().addUnpaid("P100");
        MineActivity mine = openMine();

        assertEquals("小明", nickname(mine));
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.mine_user_head)).getController().toString().contains("head.png"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_tip).getVisibility());
        // Once logged in, tapping the head and the status row starts nothing, so opened returns
        // null for both.
        assertNull(opened(mine, R.id.mine_user_head));
        assertNull(opened(mine, R.id.activity_mine_loginstatus_layout));

        mine.findViewById(R.id.mine_logout_layout).performClick();
        // Confirming the logout dialog must set the token to guest and the user id to 0. It must
        // also return this same screen to its logged-out look without reopening it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(AppSettings.getInstance().isLogin());
        assertEquals("guest", AppSettings.getInstance().getToken());
        assertEquals(0, UserManager.getInstance().getUserId());
        assertEquals("未登录", nickname(mine));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_tip).getVisibility());
        // P200 is added and saved after logout, yet user 7's stored list must still hold P100 and
        // not P200.
        OrderPayManager.getInstance().addUnpaid("P200");
        OrderPayManager.getInstance().save();
        String saved = new PreferenceStore("OrderPay_7").getString(OrderPayManager.orderPayKey, "");
        assertTrue(saved.contains("P100") && !saved.contains("P200"));
    }

    @Test
    public void oneMoreOpensTheSizeScreenAndExitClosesTheApp() throws Exception {
        MineActivity mine = openMine();
        // Only the action is set, so the lookup below returns every receiver registered for
        // ONE_MORE_ACTION.
        Intent more = new Intent("ONE_MORE_ACTION");
        // Android hands a receiver the activity that registered it as its context.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(more)) {
            receiver.onReceive(mine, more);
        }
        // The receiver must start SearchActivity and finish the profile screen it was handed.
        assertEquals(SearchActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(mine.isFinishing());

        // A fresh profile screen is opened because the first one is already finishing.
        MineActivity again = openMine();
        again.findViewById(R.id.mine_logExit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(again.isFinishing());
        // Confirming exit finishes the MainActivity as well, not only the profile screen.
        assertTrue(main.isFinishing());
    }
}
