/*
 * Follows the user's taps from MainActivity's mine entry to the mine screen's about row, and
 * checks the version label there. Each startNext builds the screen that the previous click
 * recorded.
 */
package com.lorverel.photoa.module.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionLabel() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_mine).performClick();
        TestSupport.startNext().findViewById(R.id.mine_about_layout).performClick();
        TextView version = (TextView) TestSupport.startNext().findViewById(R.id.about_version);
        assertEquals("版本号:1.0.0_verifyphotoa_release", version.getText().toString());
    }
}
