package app.api.request;

import app.net.ApiClient;

import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;
import com.lorverel.photoa.retrofit.callback.ResultSub;
import com.lorverel.photoa.retrofit.exception.NetException;

import rx.r.c_2;

public class ApiRequester {
    public static void submit(String body) {
        ApiClient.getInstance().request(body)
                .d(c_2.f())
                .a(rx.m.e.a_2.b())
                .a(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {

                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> retult) {

                    }
                });
    }
}
