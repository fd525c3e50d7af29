/*
 * Checks that OrderPayManager keeps unpaid orders per user across save and reload. User 7's A1
 * stays unpaid and B2 stays paid, while user 8 sees none of them.
 */
package app.order.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorverel.photoa.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderPayManagerTest {

    @Test
    public void unpaidAndPaidSurviveSaveAndReloadPerUser() {
        OrderPayManager manager = OrderPayManager.getInstance();
        UserManager.getInstance().setUser(7, "用户0007", "");
        // reload after each setUser is what switches the manager to that user's stored list.
        manager.reload();
        manager.addUnpaid("A1");
        manager.addUnpaid("B2");
        manager.markPaid("B2");
        manager.save();

        UserManager.getInstance().setUser(8, "用户0008", "");
        manager.reload();
        assertFalse(manager.hasUnpaid());
        assertFalse(manager.isUnpaid("A1"));

        UserManager.getInstance().setUser(7, "用户0007", "");
        manager.reload();
        assertTrue(manager.hasUnpaid());
        assertTrue(manager.isUnpaid("A1"));
        assertFalse(manager.isUnpaid("B2"));
    }
}
