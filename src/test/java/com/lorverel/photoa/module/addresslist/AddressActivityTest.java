/*
 * Seeds two addresses through the server and opens AddressActivity. It checks that each row shows
 * the name, the phone, and the full area name followed by the detail, in the order they were
 * seeded, and that the empty tip is hidden. It then checks that tapping a row returns that address
 * under result code 66 and finishes the list.
 */
package com.lorverel.photoa.module.addresslist;

import static com.lorverel.photoa.module.addressadd.AddAddressActivityTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.address.AddressBean;
import com.lorverel.photoa.bean.address.AddressListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Test
    public void listsTheAddressesAndReturnsTheTappedOne() throws Exception {
        TestSupport.backend();
        api("api/address/add", "areaId", "440106", "address", "天河路1号", "consignee", "张三", "tel", "13800000001");
        api("api/address/add", "areaId", "330212", "address", "中山路2号", "consignee", "李四", "tel", "13800000002");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 2));
        List<String> texts = new ArrayList<>();
        TestSupport.visibleTexts(rows, texts);
        // Area ids 440106 and 330212 are shown as province, city and district names joined in
        // front of the street.
        assertEquals(Arrays.asList("张三", "13800000001", "广东省广州市天河区天河路1号",
                "李四", "13800000002", "浙江省宁波市鄞州区中山路2号"), texts);
        assertEquals(View.GONE, list.findViewById(R.id.activity_address_tip).getVisibility());

        list.showAddressList(new AddressListBean());// a reload with no list keeps the rows and what they index
        rows.getChildAt(1).performClick();
        // 66 is the result code the list sets when a row is picked.
        assertEquals(66, shadowOf(list).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressbean");
        assertEquals("李四", picked.getRecipientsName());
        assertEquals(330212, picked.getAreaId());
        assertTrue(list.isFinishing());
    }
}
