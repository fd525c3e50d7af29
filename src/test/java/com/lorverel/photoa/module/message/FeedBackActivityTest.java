/*
 * Tests the feedback chat screen against the stub backend: paging of the conversation, when
 * timestamps show, sending text and images, previewing and saving an image, error display, and the
 * gestures that close the screen. The helpers turn the attached RecyclerView children into short
 * strings ("R " own, "L " reply), so assertions compare what is visible. backendList asks the
 * backend directly what was stored. Asynchronous work is awaited with TestSupport.waitFor, and
 * timed behaviour is covered with TestSupport.settle. The nested Gallery shadow replaces
 * MediaStore insertImage so that the save path can be checked by its file.
 */
package com.lorverel.photoa.module.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.message.FeedBackBean;
import com.lorverel.photoa.bean.message.FeedBackListBean;
import com.lorverel.photoa.module.message.feedback.FeedBackLeftItem;
import com.lorverel.photoa.module.message.feedback.FeedBackRightItem;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.UserManager;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lib.core.app.net.ApiClient;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Home -> "mine" -> feedback, as the user opens it. */
    private static FeedBackActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // Each startNext consumes one started intent, so the mine screen must be taken from the
        // queue before its feedback row can be clicked.
        TestSupport.startNext().findViewById(R.id.mine_feedback_layout).performClick();
        return (FeedBackActivity) TestSupport.startNext();
    }

    /** Each shown row: "R " (own, with avatar) or "L " (reply), then its text or "image". */
    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.swipe_target);
        List<String> out = new ArrayList<>();
        // Only attached children are read, in screen order, so rows scrolled out of view are
        // absent. A row counts as own whenever it contains a head_image view, whatever that view's
        // visibility.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.tv_content);
            // A hidden text view marks an image message, reported simply as "image".
            out.add((row.findViewById(R.id.head_image) != null ? "R " : "L ") + (content.getVisibility() == View.VISIBLE ? content.getText() : "image"));
        }
        return out;
    }

    private static String last(Activity a) {
        List<String> rows = rows(a);
        // An empty string when nothing is shown, so waitFor conditions can compare with equals
        // without failing on an empty list.
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    /**
     * Counts adapter items, which include rows that are not attached, unlike rows().
     */
    private static int itemCount(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    private static List<FeedBackBean> backendList() {
        // Reads page 1 with a size of 50 synchronously through toBlocking().first(), bypassing the
        // screen. The entries sit two data levels deep in the response.
        return ApiClient.getInstance().getFeedBackList(50, 1).toBlocking().first().getData().getData();
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_feedback)).setText(text);
        a.findViewById(R.id.iv_send).performClick();
    }

    private static void touch(View v, int action, float y) {
        // Down, move and up events all get the same timestamp; only y changes, and x stays fixed
        // at 100.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void loadMorePutsOlderPagesAboveAndEachReplyShowsOnce() throws Exception {
        BackendServer backend = TestSupport.backend();
        // The backend's first entry plus these 51 replies make 52 entries. Page 1 holds the newest
        // 50 (回复2 to 回复51), and page 2 holds the welcome and 回复1.
        for (int i = 1; i <= 51; i++) {
            backend.seedFeedbackReply("回复" + i);
        }
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
        final FeedBackActivity a = c.get();
        assertTrue(TestSupport.waitFor(() -> "L 回复51".equals(last(a))));
        assertEquals(50, itemCount(a));
        assertEquals(View.GONE, a.findViewById(R.id.ll_notada).getVisibility());
        assertFalse(a.loadingDialog.isShowing());

        View swipe = a.findViewById(R.id.swipeToLoadLayout);
        // A down at y 300 and an up at y 100, with no move in between, is enough for the swipe
        // layout to request the next page.
        touch(swipe, MotionEvent.ACTION_DOWN, 300);
        touch(swipe, MotionEvent.ACTION_UP, 100);
        // page 2, the welcome and 回复1, goes above
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 52 && rows(a).get(0).startsWith("L 您好")));
        // The sent message shows at once. After 2100 ms the count is back to 50, so the screen has
        // reloaded page 1 alone instead of keeping the older page, and the sent message is still
        // last.
        send(a, "谢谢");
        assertTrue(TestSupport.waitFor(() -> "R 谢谢".equals(last(a))));
        TestSupport.settle(2100);
        assertEquals("R 谢谢", last(a));
        assertEquals(50, itemCount(a));

        backend.seedFeedbackReply("新回复");
        // Pause and resume is what triggers the reload here. The 49 is page 1 minus the withheld
        // reply.
        c.pause().resume();
        // page 1 again; its trailing reply is held back and appended two seconds later
        assertTrue(TestSupport.waitFor(() -> "R 谢谢".equals(last(a)) && itemCount(a) == 49));
        TestSupport.settle(2100);
        assertEquals("L 新回复", last(a));
        // A second send follows the same pattern: it shows at once and is still last after the
        // two-second window.
        send(a, "好的");
        assertTrue(TestSupport.waitFor(() -> "R 好的".equals(last(a))));
        TestSupport.settle(2100);
        assertEquals("R 好的", last(a));
    }

    @Test
    public void anEmptyPageOrARowAfterANullEntryShows() throws Exception {
        TestSupport.backend();
        final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // A fresh backend gives one item, which the page below then replaces.
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 1));
        FeedBackListBean page = new FeedBackListBean();
        page.setPageNo(1);
        page.setData(new ArrayList<>());
        // showFeedBackList is called directly; an empty page 1 clears the list to zero items
        // rather than keeping the old one.
        a.showFeedBackList(page, "");
        assertEquals(0, itemCount(a));
        // Both binders are bound at position 1 with a null entry at position 0. The time must
        // still show, so a missing previous entry counts as a gap.
        for (ItemBinder item : new ItemBinder[]{new FeedBackRightItem(a), new FeedBackLeftItem()}) {
            View row = LayoutInflater.from(a).inflate(item.getLayoutId(), null);
            item.bindView(new ViewHolder(row), 1, Arrays.asList(null, bean("feed", "a", 1)));
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time).getVisibility());
        }
    }

    @Test
    public void timesShowWhenMoreThanTenMinutesApart() throws Exception {
        TestSupport.backend();
        final FeedBackActivity a = open();
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 1));
        // The times start an hour ago. The gaps are 600000 ms (exactly ten minutes) and then
        // 600001 ms. The first row always shows its time, exactly ten minutes hides it, and one
        // millisecond more shows it, so the threshold is strictly greater than ten minutes.
        long t = System.currentTimeMillis() - 3600000;
        FeedBackListBean page = new FeedBackListBean();
        page.setPageNo(1);
        // As the expected rows show, "feed" renders as an own row ("R") and "response" as a reply
        // ("L").
        page.setData(new ArrayList<>(Arrays.asList(bean("feed", "a", t), bean("response", "b", t + 600000), bean("feed", "c", t + 1200001))));
        a.showFeedBackList(page, "");
        TestSupport.settle(100);
        assertEquals(Arrays.asList("R a", "L b", "R c"), rows(a));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], list.getChildAt(i).findViewById(R.id.tv_time).getVisibility());
        }
    }

    /**
     * Builds a text message with the given side, content and creation time in milliseconds.
     */
    private static FeedBackBean bean(String type, String content, long time) {
        FeedBackBean b = new FeedBackBean();
        b.setFeedbackType(type);
        b.setMsgType("text");
        b.setContent(content);
        b.setCreateTimeMs(time);
        return b;
    }

    @Test
    public void sendsTextOfAtMost300Characters() throws Exception {
        TestSupport.backend();
        AppSettings.getInstance().setLogin(true);
        UserManager.getInstance().setUser(3, "小红", "http://127.0.0.1:18080/files/me.png");
        final FeedBackActivity a = open();
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 1));

        // An empty send is ignored silently: no toast at all.
        send(a, "");
        assertNull(ShadowToast.getTextOfLatestToast());
        // 301 characters exceed the limit, so a toast appears and the backend still holds only its
        // one initial entry.
        char[] chars = new char[301];
        Arrays.fill(chars, '字');
        send(a, new String(chars));
        assertEquals("反馈不能多于300字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backendList().size());

        // Exactly 300 characters are accepted; the input clears at once, and the backend then
        // holds two entries.
        final String text = new String(chars, 0, 300);
        send(a, text);
        assertEquals("", ((EditText) a.findViewById(R.id.et_feedback)).getText().toString());
        assertTrue(TestSupport.waitFor(() -> ("R " + text).equals(last(a))));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // The own row's avatar loads from the user set earlier. This is checked by finding the
        // file name in the controller's string form.
        SimpleDraweeView head = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.head_image);
        assertTrue(head.getController().toString().contains("me.png"));
        assertEquals(2, backendList().size());
    }

    @Test
    @Config(shadows = Gallery.class)
    public void sendsAPickedImageThatOpensInThePagerAndSaves() throws Exception {
        TestSupport.backend();
        AppSettings.getInstance().setLogin(false);
        final FeedBackActivity a = open();
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 1));
        a.findViewById(R.id.iv_image).performClick();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The result comes back with request code 13 and every entry -1 (PERMISSION_DENIED), which
        // brings up the rationale dialog.
        a.onRequestPermissionsResult(13, asked, new int[]{-1, -1, -1});
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();// the rationale leads to settings
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // The manifest must declare READ_PHONE_STATE, read back through PackageManager with
        // GET_PERMISSIONS.
        String[] declared = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.READ_PHONE_STATE));
        // Once the permissions are granted, returning from settings opens the picker even with
        // RESULT_CANCELED, so the activity checks permissions again on that result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(23, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");// its link gets no extension
        // A real 400x300 JPEG written with ImageIO gives the upload and decode paths valid data.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The picker returns a file Uri; the activity uploads it and appends an own image row.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        assertTrue(TestSupport.waitFor(() -> "R image".equals(last(a))));
        // Index 1 is the new entry that follows the backend's initial one.
        String url = backendList().get(1).getImages();
        assertTrue(url.startsWith("http://127.0.0.1:18080/files/"));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        View image = list.getChildAt(1).findViewById(R.id.flash_image);
        assertTrue(((SimpleDraweeView) image).getController().toString().contains(url));

        // The pager dialog opens with one page. Its imageView exists only after the page is built
        // and loaded, hence the wait.
        image.performClick();
        final Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp)).getAdapter().getCount());
        assertTrue(TestSupport.waitFor(() -> pager.findViewById(R.id.imageView) != null
                && ((ImageView) pager.findViewById(R.id.imageView)).getDrawable() != null));
        ImageView page = pager.findViewById(R.id.imageView);
        // A long press shows the ll_all save menu. Tapping save hides it and passes the file to
        // insertImage, where the Gallery shadow records it.
        page.performLongClick();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ll_all).getVisibility());
        pager.findViewById(R.id.tv_save).performClick();
        assertEquals(View.GONE, pager.findViewById(R.id.ll_all).getVisibility());
        File saved = new File(Gallery.inserted);
        // The copy lands in forknewscache under external storage and is byte-for-byte equal to the
        // picked file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "forknewscache"), saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(saved.toPath()));
    }

    /** insertImage decodes the file with ImageDecoder, which legacy graphics lacks on SDK 35: record the call. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static so the test can read it after the dialog's call; it holds only the last path
         * passed.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            inserted = imagePath;
            // Returns a fixed media Uri string without touching the content resolver.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    public void aGivenImageIsSentOnceEvenIfTheScreenClosesOrItCannotBeDecoded() throws Exception {
        BackendServer backend = TestSupport.backend();
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "given.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // With the imageurl extra, the screen uploads that file on its own at startup.
        Intent given = new Intent().putExtra("imageurl", jpg.getPath());
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class, given).setup();
        final FeedBackActivity a = c.get();
        assertTrue(TestSupport.waitFor(() -> "R image".equals(last(a)) && !a.loadingDialog.isShowing()));
        // Pausing and resuming must not send the given image again. Two entries remain: the
        // initial one plus this image.
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> !a.loadingDialog.isShowing()));
        assertEquals(2, backendList().size());

        // The next upload is refused, so a second screen with the same extra ends in the failure
        // toast, with the loading dialog closed.
        backend.refuseNext("api/upload", "上传失败");
        final FeedBackActivity b = Robolectric.buildActivity(FeedBackActivity.class, given).setup().get();
        assertTrue(TestSupport.waitFor(() -> "反馈失败!".equals(ShadowToast.getTextOfLatestToast()) && !b.loadingDialog.isShowing()));

        File bad = new File(jpg.getParent(), "bad.jpg");
        Files.write(bad.toPath(), "no image".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false);// as on a device: null for what cannot be decoded
        Robolectric.buildActivity(FeedBackActivity.class, new Intent().putExtra("imageurl", bad.getPath())).setup();
        // A file that cannot be decoded still leads to a stored entry, bringing the count to 3.
        assertTrue(TestSupport.waitFor(() -> backendList().size() == 3));
        // closed before the upload ends (the main looper runs nothing in between)
        Robolectric.buildActivity(FeedBackActivity.class, given).create().start().resume().pause().stop().destroy();
        // Even though the screen is destroyed before the upload completes, the entry still reaches
        // the backend, making four.
        assertTrue(TestSupport.waitFor(() -> backendList().size() == 4));
    }

    @Test
    public void backendErrorEndsLoadingWithItsMessage() throws Exception {
        BackendServer backend = TestSupport.backend();
        // Only the next list call fails, as the successful retry below shows.
        backend.refuseNext("api/feedback/list", "系统维护中");
        final FeedBackActivity a = open();
        final View noData = a.findViewById(R.id.ll_notada);
        assertTrue(TestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE));
        assertFalse(a.loadingDialog.isShowing());
        // A failed initial load shows a fixed no-data text, not the backend's message.
        assertEquals("网络跟着你的bug私奔了", ((TextView) a.findViewById(R.id.tv_nodata)).getText().toString());

        // Tapping the no-data area retries the load, which now succeeds and hides that area.
        noData.performClick();
        assertTrue(TestSupport.waitFor(() -> itemCount(a) == 1 && noData.getVisibility() == View.GONE));
        // The reload after a send fails, so the backend's message is toasted and loading ends. The
        // message itself was still stored, giving two entries.
        backend.refuseNext("api/feedback/list", "系统维护中");
        send(a, "在吗");
        assertTrue(TestSupport.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(2, backendList().size());
    }

    @Test
    public void swipeDownOrCancelClosesTheScreen() throws Exception {
        TestSupport.backend();
        FeedBackActivity a = open();
        View content = a.findViewById(R.id.rl_content);
        // from the title bar (the list takes its own touches): 20 px down is not enough, 100 px is
        touch(content, MotionEvent.ACTION_DOWN, 10);
        touch(content, MotionEvent.ACTION_MOVE, 30);
        touch(content, MotionEvent.ACTION_UP, 30);
        assertFalse(a.isFinishing());
        touch(content, MotionEvent.ACTION_DOWN, 10);
        touch(content, MotionEvent.ACTION_MOVE, 110);
        touch(content, MotionEvent.ACTION_UP, 110);
        assertTrue(a.isFinishing());

        // A second screen is opened so the cancel button is tested on its own, since the first
        // screen is already finishing.
        FeedBackActivity b = open();
        b.findViewById(R.id.iv_cancel).performClick();
        assertTrue(b.isFinishing());
    }
}
