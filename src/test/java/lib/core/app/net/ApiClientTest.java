/*
 * Runs the app's network models against the in-process backend from TestSupport.backend() and
 * checks both ends of a call. A successful address list reply must reach AddressModel's callback
 * on the main looper as a parsed AddressListBean. That request must have carried the saved token
 * as the token header. A refused receipt confirmation must reach OrderDetailModel's failure
 * callback and show the server's message as a toast, with the order left as it was. Callbacks
 * write into lists, and TestSupport.waitFor must report them filled before any assert runs.
 */
package lib.core.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.module.addresslist.AddressModel;
import com.lorverel.photoa.module.orderdetail.OrderDetailModel;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void modelGetsReplyOnMainLooperWithTokenHeader() throws Exception {
        final BackendServer backend = TestSupport.backend();
        // This token must be the last one the backend saw, as checked at the end of the test.
        AppSettings.getInstance().setToken("tok-t34");
        // Blocking on the first emission makes the address exist before the list is requested.
        // 440106 must be an area id in the backend's province data, whose district name is checked
        // below.
        ApiClient.getInstance().addAddress(440106, "测试路1号", "张三", "13800000000").toBlocking().first();
        final List<Object> got = new ArrayList<>();
        new AddressModel().requestAddresses(new AddressModel.LoadCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // Records the looper of the thread running the callback, so the test can prove the
                // callback was delivered on the main thread.
                got.add(Looper.myLooper());
                got.add(result.getData());
            }

            @Override
            public void onFailure() {
                got.add("failure");
            }
        });
        assertTrue(TestSupport.waitFor(() -> !got.isEmpty()));
        assertSame(Looper.getMainLooper(), got.get(0));
        AddressListBean bean = (AddressListBean) got.get(1);
        // result.getData() is the AddressListBean, and its own getData() is the address list. The
        // address added above is expected first.
        assertEquals("张三", bean.getData().get(0).getRecipientsName());
        assertEquals("天河区", bean.getData().get(0).getDistrict());
        assertEquals("tok-t34", backend.lastToken());
    }

    @Test
    public void refusedReplyReachesFailureCallback() throws Exception {
        BackendServer backend = TestSupport.backend();
        // seedOrder(2, 20) creates a print order that is paid but not shipped. The backend's
        // confirmReceive accepts only status 22, so this call is refused with status 1.
        String paidNotShipped = backend.seedOrder(2, 20);
        final List<String> got = new ArrayList<>();
        new OrderDetailModel().confirmReceipt(paidNotShipped, new OrderDetailModel.OrderDetailCallback() {
            @Override
            public void onFailure() {
                got.add("failure");
            }

            @Override
            public void onSuccess(HttpResult result) {
                got.add("success");
            }
        });
        assertTrue(TestSupport.waitFor(() -> !got.isEmpty()));
        assertEquals("[failure]", got.toString());
        // The refusal's message must come back as the latest toast, so the failure path has to
        // show the server text.
        assertEquals("订单当前状态不能确认收货", ShadowToast.getTextOfLatestToast());
        // Status still 20 proves the refused call changed nothing on the backend.
        assertEquals(20, backend.orderStatus(paidNotShipped));
    }
}
