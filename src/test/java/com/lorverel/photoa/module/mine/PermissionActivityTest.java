/*
 * Checks that the permission screen shows each permission's current grant state, sends the user to
 * the system app-details page, and refreshes its labels when it returns to the foreground. The
 * screen is reached from the main tab through the profile screen's mRLPermission row. It is then
 * built from the intent that row started.
 */
package com.lorverel.photoa.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static String text(PermissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheRealStateAndOpenTheAppSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera is denied and both storage permissions are granted, so the two rows start with
        // different labels.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_mine).performClick();
        TestSupport.startNext().findViewById(R.id.mRLPermission).performClick();
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, TestSupport.nextStarted()).setup();
        PermissionActivity permission = controller.get();
        assertEquals("去设置", text(permission, R.id.mTvCamera));
        assertEquals("已允许", text(permission, R.id.mTvStorage));

        permission.findViewById(R.id.mRlStoragePer).performClick();
        Intent settings = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The grants are swapped and the same activity is cycled through pause, stop, restart and
        // resume, so the labels must change without the activity being recreated. Denying only the
        // read permission is enough to flip the storage row.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().stop().restart().resume();
        assertEquals("已允许", text(permission, R.id.mTvCamera));
        assertEquals("去设置", text(permission, R.id.mTvStorage));
    }
}
