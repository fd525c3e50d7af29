/*
 * Builds one shared OkHttpClient whose network interceptor wraps every response body in a
 * ProgressBody, and register installs that client as Glide's loader for GlideUrl. A
 * ProgressFileTarget calls expect with the exact URL string before the download and forget
 * afterwards. While it is registered, each read from the body posts the running byte count and the
 * total length to it on the main thread. The map is concurrent because reads run on network
 * threads while targets register from other threads.
 */
package com.lorverel.photoa.view.glid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Makes Glide fetch URLs through OkHttp and report the download progress of each URL to the
 * ProgressFileTarget waiting for it (on the main thread).
 */
public class OkHttpProgressGlideModule {
    /**
     * Keyed by the URL string, so there is one target per URL: a second expect for the same URL
     * replaces the first.
     */
    private static final Map<String, ProgressFileTarget> TARGETS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A network interceptor runs only for responses that come from the network, so responses
     * served from OkHttp's cache report no progress.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // The request's URL string is the key that the reading side looks up in TARGETS.
            return response.newBuilder().body(new ProgressBody(chain.request().url().toString(), response.body())).build();
        }
    }).build();

    public void register(Context context, Glide glide) {
        // Sets this client as the loader that turns a GlideUrl into an InputStream.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(CLIENT));
    }

    static void expect(String url, ProgressFileTarget target) {
        TARGETS.put(url, target);
    }

    static void forget(String url) {
        TARGETS.remove(url);
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            // This can be -1 when the server sends no length, and targets then get -1 as the
            // total.
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and cached, so all reads share one byte counter.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // End of stream (-1) adds nothing, so the count stays at the full byte
                        // total. A post still happens then and repeats the last value.
                        read += n == -1 ? 0 : n;
                        // Copied into a final local because the posted Runnable may run after
                        // later reads have changed read.
                        final long bytesRead = read;
                        // The target is looked up on every read, so after forget no new updates
                        // are posted, though updates already posted still arrive.
                        final ProgressFileTarget target = TARGETS.get(url);
                        if (target != null) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    target.onProgress(bytesRead, contentLength());
                                }
                            });
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
