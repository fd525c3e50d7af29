/*
 * Drives the camera screen under Robolectric against the stub backend that TestSupport.backend
 * starts. It covers the runtime camera permission, the one-time guide, and the shutter upload that
 * hands a preview list to EditPhotoActivity. It also covers the close broadcast and the
 * refused-permission and unknown-size paths. Each test builds the activity, answers its permission
 * request by hand through onRequestPermissionsResult, and reads dialogs, toasts and the next
 * started intent through the Robolectric shadows. Anything that reaches the network is polled with
 * TestSupport.waitFor, because the work does not finish within a single click.
 */
package com.lorverel.photoa.module.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.module.editphoto.EditPhotoActivity;
import com.lorverel.photoa.module.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Compared with assertArrayEquals, so the activity must ask for exactly this one permission,
     * with no others in the array.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Peeks at the application's queue of started intents without taking anything from it. It can
     * therefore serve as a waitFor condition and still leave the intent for
     * TestSupport.nextStarted to consume.
     */
    private static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void shotIsUploadedAndItsPreviewsShown() throws Exception {
        TestSupport.backend();
        // The camera is reached the way a user reaches it: the search list must first fill to
        // exactly 10 items from the backend before its first row is tapped.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10));
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out row
        // yet, so the list is given time before the first holder is clicked.
        TestSupport.settle(50);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Building from the intent that the search row started gives the camera the same extras as
        // a real launch.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, TestSupport.nextStarted()).setup();
        CameraActivity camera = controller.get();
        // setup runs onCreate through onResume, and by then the camera permission has already been
        // requested; the recorded request code is reused when answering.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(CAMERA, asked.requestedPermissions);
        TestSupport.nextStarted();// drops the system permission screen
        camera.findViewById(R.id.camera_shutter).performClick();
        assertNull(ShadowDialog.getLatestDialog());// no camera before the permission
        // The permission is granted in the shadow application before the callback is delivered, so
        // the callback and any later permission check agree.
        shadowOf(camera.getApplication()).grantPermissions(CAMERA);
        controller.pause();// the system's request, as the system shows it
        // 0 is PackageManager.PERMISSION_GRANTED.
        camera.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[]{0});
        controller.resume();

        View guide = camera.findViewById(R.id.camera_guide_container);
        assertEquals(View.VISIBLE, guide.getVisibility());// first use: the guide
        camera.findViewById(R.id.cameraguide_close).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        camera.findViewById(R.id.camera_shutter).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());// loading while waiting
        // started() is polled until the upload finishes and the next screen is launched; by that
        // point the loading dialog must have closed.
        assertTrue(TestSupport.waitFor(CameraActivityTest::started));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent next = TestSupport.nextStarted();
        // The preview list travels as a Serializable extra under "previewphotolist", and its first
        // photo must point at a file served by the stub backend.
        PreviewPhotoListBean bean = (PreviewPhotoListBean) next.getSerializableExtra("previewphotolist");
        assertTrue(bean.getPhotoList().get(0).getImage().startsWith("http://127.0.0.1:18080/files/"));
        // EditPhotoActivity is built from the very same intent, so one uploaded shot must produce
        // exactly one child in its photo list.
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, next).setup().get();
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.edit_photo_list)).getChildCount());

        // The camera finishes when it receives the "closeactivity_action" broadcast; settle gives
        // the receiver a chance to run before isFinishing is checked.
        camera.sendBroadcast(new Intent("closeactivity_action"));
        TestSupport.settle(50);
        assertTrue(camera.isFinishing());
        // A fresh instance built after the guide was closed once still shows it hidden, so the
        // dismissal outlives the first activity.
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class, next.setClass(camera, CameraActivity.class)).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.camera_guide_container).getVisibility());// not twice
    }

    @Test
    public void refusedCameraLeadsToTheSettingsRationale() throws Exception {
        // No intent and no granted permission. -1 is PackageManager.PERMISSION_DENIED, and it must
        // bring up the rationale dialog with the need_permission_camera text.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[]{-1});
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.need_permission_camera), ((TextView) rationale.findViewById(R.id.content)).getText().toString());
        // Confirming the rationale does not ask again; it starts the application details settings
        // screen for a result.
        rationale.findViewById(R.id.btn_confirm).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }

    @Test
    public void interruptedRequestAlsoLeadsToTheRationale() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Empty permission and result arrays, as delivered when a request is interrupted, are
        // handled like a refusal and show the same rationale dialog.
        camera.onRequestPermissionsResult(shadowOf(camera).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownSizeIsShownAsError() throws Exception {
        TestSupport.backend();
        // Granting up front means setup needs no permission callback before the shutter works.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Intent intent = new Intent().putExtra("specid", 999);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.camera_shutter).performClick();
        // The backend rejects this specid, and its error text ("size does not exist") arrives as a
        // toast. No next activity is launched.
        assertTrue(TestSupport.waitFor(() -> "尺寸不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!started());
    }
}
