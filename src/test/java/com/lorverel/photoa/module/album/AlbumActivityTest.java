/*
 * Tests AlbumActivity, reached from MainActivity's album entry, against photos seeded into
 * BackendServer. The album shows one photo per page, with its position shown as "n/total". The
 * tests cover paging, the empty layout, deleting the photo in view, and sharing, downloading and
 * printing the current photo. They also cover the import path through the permission request, the
 * system picker, the GIF size check and the confirm screen.
 */
package com.lorverel.photoa.module.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.pay.PrintPayBean;
import com.lorverel.photoa.module.camera.PictrueConfirmActivity;
import com.lorverel.photoa.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photoa.module.search.SearchActivity;
import com.lorverel.photoa.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import lib.core.app.net.ApiClient;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** MainActivity's album entry, as the user reaches it. */
    private static AlbumActivity openAlbum() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_album).performClick();
        return (AlbumActivity) TestSupport.startNext();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int backendCount() {
        // Blocks for the first emission of page 1 and counts the items two data levels down. This
        // reads the server's state directly, not the screen.
        return ApiClient.getInstance().getAlbumList(1).toBlocking().first().getData().getData().size();
    }

    private static void confirmDialog(String expected) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts that the latest dialog's message contains the expected text, then confirms the
        // dialog.
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains(expected));
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void showsOnePhotoPerPageAndLoadsTheNextPages() throws Exception {
        BackendServer backend = TestSupport.backend();
        for (int i = 1; i <= 12; i++) {
            // In seedPhoto, the second argument comes back as the print bean's include count and
            // the third as the image bytes; null is used where the bytes are not checked.
            backend.seedPhoto("一寸" + i, 8, null);
        }
        final AlbumActivity album = openAlbum();
        assertTrue(TestSupport.waitFor(() -> "1/12".equals(text(album, R.id.album_pageNum))));
        RecyclerView pager = album.findViewById(R.id.album_viewpager);
        assertEquals(12, pager.getAdapter().getItemCount());
        // The last photo seeded is shown first, so the newest photo leads the list.
        assertEquals("一寸12", ((TextView) pager.getChildAt(0).findViewById(R.id.photoa_title)).getText().toString());
        assertTrue(shown(album, R.id.album_button_layout) && shown(album, R.id.album_saveto_wx));
        assertTrue(!shown(album, R.id.album_empty_layout));
    }

    @Test
    public void emptyAlbumShowsTheEmptyLayoutWithoutButtons() throws Exception {
        TestSupport.backend();
        final AlbumActivity album = openAlbum();
        assertTrue(TestSupport.waitFor(() -> shown(album, R.id.album_empty_layout)));
        assertTrue(!shown(album, R.id.album_button_layout) && !shown(album, R.id.album_saveto_wx));
        assertTrue(!shown(album, R.id.album_pageNum));
    }

    @Test
    public void deleteRemovesThePhotoInViewUntilTheAlbumIsEmpty() throws Exception {
        BackendServer backend = TestSupport.backend();
        backend.seedPhoto("一寸", 8, null);
        backend.seedPhoto("二寸", 4, null);
        final AlbumActivity album = openAlbum();
        final RecyclerView pager = album.findViewById(R.id.album_viewpager);
        assertTrue(TestSupport.waitFor(() -> pager.getChildCount() > 0));

        // Deletes the photo in view, which is the one seeded last.
        pager.getChildAt(0).findViewById(R.id.album_delete_layout).performClick();
        confirmDialog("确定删除吗?");
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The counter changes right after the confirm, while the server count is still being
        // awaited below.
        assertEquals("1/1", text(album, R.id.album_pageNum));
        assertTrue(TestSupport.waitFor(() -> backendCount() == 1));
        // settle gives the pager time to rebind, so child 0 shows the remaining photo.
        TestSupport.settle(100);
        assertEquals("一寸", ((TextView) pager.getChildAt(0).findViewById(R.id.photoa_title)).getText().toString());

        pager.getChildAt(0).findViewById(R.id.album_delete_layout).performClick();
        confirmDialog("确定删除吗?");
        assertTrue(TestSupport.waitFor(() -> backendCount() == 0));
        assertTrue(shown(album, R.id.album_empty_layout));
        assertTrue(!shown(album, R.id.album_button_layout) && !shown(album, R.id.album_saveto_wx));
    }

    @Test
    public void shareDownloadAndPrintTakeThePhotoInView() throws Exception {
        BackendServer backend = TestSupport.backend();
        byte[] second = {1, 2, 3};
        // seedPhoto returns the new photo's id, which is used below for the saved file name and
        // the print bean.
        int secondId = backend.seedPhoto("二寸", 4, second);
        backend.seedPhoto("一寸", 8, null);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // The share is addressed to this package name, so the package is registered as installed
        // first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        final AlbumActivity album = openAlbum();
        RecyclerView pager = album.findViewById(R.id.album_viewpager);
        assertTrue(TestSupport.waitFor(() -> "1/2".equals(text(album, R.id.album_pageNum))));
        // Moves to the second item, the first photo seeded, since the newest photo comes first.
        pager.smoothScrollToPosition(1);
        assertTrue(TestSupport.waitFor(() -> "2/2".equals(text(album, R.id.album_pageNum))));
        // The server's image URL for that item, which the share and the print must both carry.
        String url = ApiClient.getInstance().getAlbumList(1).toBlocking().first().getData().getData().get(1).getImage();

        album.findViewById(R.id.album_saveto_wx).performClick();
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        album.findViewById(R.id.album_button_download).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The download goes to <id>.jpg in the public pictures folder, and its bytes must match
        // the seeded ones.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), secondId + ".jpg");
        // One toast appears at the click; a second toast is awaited before the file is read.
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(second, Files.readAllBytes(saved.toPath()));

        album.findViewById(R.id.album_button_print).performClick();
        Intent print = TestSupport.nextStarted();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        PrintPayBean bean = (PrintPayBean) print.getSerializableExtra("printpay_bean");
        assertEquals("二寸", bean.getPhotoname());
        assertEquals("" + secondId, bean.getIdnumber());
        assertEquals(4, bean.getIncludecount());
        assertEquals(url, bean.getUrl());
        assertEquals(1, bean.getType());
    }

    @Test
    public void importedPhotoIsConfirmedAndReachesTheSizeScreen() throws Exception {
        TestSupport.backend();
        AlbumActivity album = openAlbum();
        album.findViewById(R.id.album_import_photo).performClick();
        confirmDialog("需要以下权限才能继续");
        // The requested permissions are read back rather than assumed.
        String[] asked = shadowOf(album).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // 13 is the permission request code; an all-zero array means every permission was granted,
        // because PERMISSION_GRANTED is 0.
        album.onRequestPermissionsResult(13, asked, new int[asked.length]);
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        // 23 is the picker's request code, under which the results below are delivered.
        assertEquals(23, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        while (TestSupport.nextStarted() != null) {
            // drops the system permission and picker screens
        }

        // GifSizeFilter refuses a GIF under 320 x 320 px
        File gif = image("gif", 100);
        // A 100 px GIF is below the 320 px minimum, so the error toast shows and no screen is
        // started.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertEquals(album.getString(R.string.error_gif, 320, "5.0"), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());

        File jpg = image("jpg", 400);
        // A 400 px JPEG passes the check and leads to the confirm screen, then to the size screen.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        PictrueConfirmActivity confirm = (PictrueConfirmActivity) TestSupport.startNext();
        confirm.findViewById(R.id.pictrue_confirm_ok).performClick();
        Intent search = ((SearchActivity) TestSupport.startNext()).getIntent();
        // SearchActivity receives type 1 and the picked file's path.
        assertEquals(1, search.getIntExtra("type", 0));
        assertEquals(jpg.getPath(), search.getStringExtra("imagepath"));
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsRationale() throws Exception {
        TestSupport.backend();
        AlbumActivity album = openAlbum();
        album.findViewById(R.id.album_import_photo).performClick();
        confirmDialog("需要以下权限才能继续");
        String[] asked = shadowOf(album).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED. The array assumes that exactly three permissions were asked.
        album.onRequestPermissionsResult(13, asked, new int[]{-1, -1, -1});
        // The refusal is recorded, so later imports go straight to the rationale.
        assertTrue(AppSettings.getInstance().hasRequestedPermission());
        confirmDialog(album.getString(R.string.need_permission_splash));
        ShadowActivity.IntentForResult settings = shadowOf(album).getNextStartedActivityForResult();
        // 14 is the request code for the app's settings screen.
        assertEquals(14, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());

        // once refused, the next import goes straight to the rationale
        album.findViewById(R.id.album_import_photo).performClick();
        confirmDialog(album.getString(R.string.need_permission_splash));
        assertEquals(14, shadowOf(album).getNextStartedActivityForResult().requestCode);
    }

    private static File image(String format, int size) throws Exception {
        // Writes a blank size-by-size RGB image as picked.<format> in the app's cache folder,
        // replacing any earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked." + format);
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }
}
