/*
 * Runs the whole quick-login flow against the test backend. With the login state and user cleared,
 * it opens a FastLoginDialog over MainActivity and asks for a code for a phone number. It then
 * types in the code the backend recorded, clicks mFlCheckBox and then login. The test passes only
 * if the callback runs, the dialog closes and AppSettings reports a logged-in user.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FastLoginDialogTest {

    @Test
    public void loginCallsBack() throws Exception {
        BackendServer backend = TestSupport.backend();
        // Clearing both first means the logged-in check at the end can only pass through this
        // login.
        AppSettings.getInstance().setLogin(false);
        UserManager.getInstance().clear();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AtomicBoolean called = new AtomicBoolean();
        FastLoginDialog dialog = new FastLoginDialog(main, "登录", () -> called.set(true));
        ((EditText) dialog.findViewById(R.id.mEtPhone)).setText("13900005678");
        final TextView getCode = dialog.findViewById(R.id.mTvGetCode);
        getCode.performClick();
        // The code button ending its text in s and turning disabled shows that the code request
        // was accepted.
        assertTrue(TestSupport.waitFor(() -> getCode.getText().toString().endsWith("s")));
        assertFalse(getCode.isEnabled());

        ((EditText) dialog.findViewById(R.id.mEtCode)).setText(backend.lastSmsCode("13900005678"));
        dialog.findViewById(R.id.mFlCheckBox).performClick();
        dialog.findViewById(R.id.mTvLogin).performClick();
        assertTrue(TestSupport.waitFor(called::get));
        assertFalse(dialog.isShowing());
        assertTrue(AppSettings.getInstance().isLogin());
    }
}
