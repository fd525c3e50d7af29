/*
 * Sends a request body through the shared ApiClient. The call runs on an RxJava I/O thread, and
 * its outcome comes back on the Android main thread to a ResultSub, which receives either a
 * NetException or an HttpResult wrapping a ResultBean.
 */
package app.api.request;

import lib.core.app.net.ApiClient;

import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.schedulers.Schedulers;

public class ApiRequester {
    public static void submit(String body) {
        ApiClient.getInstance().request(body)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {

                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> retult) {

                    }
                });
    }
}
