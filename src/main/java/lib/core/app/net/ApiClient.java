/*
 * getInstance builds the Retrofit service once under the class lock and returns the same instance
 * afterwards. The base URL is read from resources at that first call. The interceptor reads the
 * token on every request, so a later login or logout takes effect without rebuilding. Responses
 * are parsed by fastjson, and calls come back as RxJava Observables.
 */
package lib.core.app.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.lorverel.photoa.R;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.utils.AppSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/** The one Retrofit service; every request carries the current token in header "token". */
public class ApiClient {
    private static ApiService service;

    public static synchronized ApiService getInstance() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // header replaces any token header the request already had rather than
                            // adding a second one.
                            return chain.proceed(chain.request().newBuilder()
                                    .header("token", AppSettings.getInstance().getToken())
                                    .build());
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
