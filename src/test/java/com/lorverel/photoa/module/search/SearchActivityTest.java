/*
 * Tests the size search screen from its two entry points. From MainActivity's select-size button,
 * tapping a size opens the camera. From PictrueConfirmActivity with type 1 and an image path,
 * tapping a size uploads the picture and opens EditPhotoActivity, or toasts when the upload is
 * refused. The listing test walks through paging, a failed second page, text filtering, an empty
 * result and clearing. The camera test checks that one size is checked at a time and that the
 * chosen size is copied into Constants. rows compares the adapter's data with its item count, and
 * the difference is the number of footer rows.
 */
package com.lorverel.photoa.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.size.SelectSizeBean;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.module.camera.CameraActivity;
import com.lorverel.photoa.module.camera.PictrueConfirmActivity;
import com.lorverel.photoa.module.editphoto.EditPhotoActivity;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity openFromMain() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_select_size).performClick();
        return (SearchActivity) TestSupport.startNext();
    }

    private static RecyclerView list(SearchActivity a) {
        return (RecyclerView) a.findViewById(R.id.swipe_target);
    }

    /**
     * Footers are item count minus data size. For example, rows(a, 12, 1) needs 12 sizes and 13
     * items.
     */
    private static boolean rows(SearchActivity a, int sizes, int footers) {
        RecyclerView.Adapter adapter = list(a).getAdapter();
        List data = ((BaseRecyclerAdapter) adapter).getData();
        return data.size() == sizes && adapter.getItemCount() == sizes + footers;
    }

    private static void tap(SearchActivity a, int position) throws Exception {
        // Settling first lets a layout pass run. findViewHolderForAdapterPosition has no holder
        // for a row that has not been laid out.
        TestSupport.settle(50);
        list(a).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsPagesFiltersAndClears() throws Exception {
        final SearchActivity a = openFromMain();
        // The first page holds 10 sizes and no footer yet.
        assertTrue(TestSupport.waitFor(() -> rows(a, 10, 0)));
        TestSupport.settle(50);
        List<String> texts = new ArrayList<>();
        TestSupport.visibleTexts(list(a), texts);
        assertTrue(texts.contains("一寸") && texts.contains("25×35mm | 295×413px"));

        TestSupport.backend().refuseNext("api/size/search", "服务器繁忙");
        list(a).scrollBy(0, 100000);// a failed page 2 is toasted and stops the spinner
        assertTrue(TestSupport.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
        List<String> shown = new ArrayList<>();
        TestSupport.visibleTexts(a.findViewById(R.id.swipeToLoadLayout), shown);
        assertTrue(!shown.contains("加载中..."));

        // Scrolling back a little first lets the next scroll count as reaching the end again.
        list(a).scrollBy(0, -100);
        list(a).scrollBy(0, 100000);// reaching the end again asks for page 2, the last: no-data footer
        // 10 sizes from page 1 plus 2 from page 2 make 12, with the no-data footer added after the
        // last page.
        assertTrue(TestSupport.waitFor(() -> rows(a, 12, 1)));

        EditText field = (EditText) a.findViewById(R.id.search_searedit);
        field.setText("二寸");// filters from page 1; one no-data footer only
        assertTrue(TestSupport.waitFor(() -> rows(a, 2, 1)));
        // The clear button is visible while the field has text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_clear_text_button).getVisibility());

        field.setText("没有这种尺寸");
        assertTrue(TestSupport.waitFor(() -> rows(a, 0, 1)));
        // An empty result shows the no-data view alongside the single footer row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_nodata).getVisibility());

        a.findViewById(R.id.search_clear_text_button).performClick();
        assertEquals("", field.getText().toString());
        // Clearing reloads page 1. Unlike the first load, this list keeps one footer row.
        assertTrue(TestSupport.waitFor(() -> rows(a, 10, 1)));
        assertEquals(View.GONE, a.findViewById(R.id.search_nodata).getVisibility());
    }

    @Test
    public void confirmWithoutSizeToasts() throws Exception {
        final SearchActivity a = openFromMain();
        assertTrue(TestSupport.waitFor(() -> rows(a, 10, 0)));
        // With no size checked, confirm only toasts and starts nothing.
        a.findViewById(R.id.search_searbutton).performClick();
        assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void typeZeroTapOpensCameraWithSpec() throws Exception {
        final SearchActivity a = openFromMain();
        assertTrue(TestSupport.waitFor(() -> rows(a, 10, 0)));
        tap(a, 0);
        // The first tap's camera intent is taken and dropped, so the later check reads the one
        // started by the second tap.
        TestSupport.nextStarted();// the first tap's camera
        tap(a, 1);// one size checked at a time
        List data = ((BaseRecyclerAdapter) list(a).getAdapter()).getData();
        // The second tap unchecks the first size and copies the second size's name, width and
        // height into the static Constants fields.
        assertEquals(0, ((SelectSizeBean) data.get(0)).getIsChecked());
        assertEquals(1, ((SelectSizeBean) data.get(1)).getIsChecked());
        assertEquals("小一寸", Constants.Select_Size_Name);
        assertEquals(260, Constants.Select_Size_width);
        assertEquals(378, Constants.Select_Size_height);

        Intent camera = TestSupport.nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra("specid", 0));
    }

    private static SearchActivity openFromAlbumConfirm(byte[] image) throws Exception {
        TestSupport.backend();
        // The picked image is written to the app cache and passed as "imagepath", with type 1
        // selecting the album path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        Intent intent = new Intent().putExtra("type", 1).putExtra("imagepath", file.getAbsolutePath());
        PictrueConfirmActivity confirm = Robolectric.buildActivity(PictrueConfirmActivity.class, intent).setup().get();
        confirm.findViewById(R.id.pictrue_confirm_ok).performClick();
        final SearchActivity a = (SearchActivity) TestSupport.startNext();
        assertTrue(TestSupport.waitFor(() -> rows(a, 10, 0)));
        return a;
    }

    @Test
    public void typeOneUploadsAndShowsPreviews() throws Exception {
        // A non-empty file starting with the JPEG start marker FF D8. The next test passes an
        // empty file instead.
        SearchActivity a = openFromAlbumConfirm(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        tap(a, 0);
        // Polls for any started activity, since the upload finishes after the tap returns.
        assertTrue(TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        EditPhotoActivity edit = (EditPhotoActivity) TestSupport.startNext();
        // The single uploaded picture yields one preview in the edit screen's list.
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.edit_photo_list)).getChildCount());
    }

    @Test
    public void typeOneRefusedUploadIsToasted() throws Exception {
        // An empty file makes the tap toast "请上传照片" and start nothing.
        SearchActivity a = openFromAlbumConfirm(new byte[0]);
        tap(a, 0);
        assertTrue(TestSupport.waitFor(() -> "请上传照片".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TestSupport.nextStarted());
    }
}
