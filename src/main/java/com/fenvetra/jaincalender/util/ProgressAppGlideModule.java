/*
 * Sends every Glide download of a GlideUrl through an OkHttp client whose network interceptor
 * wraps each response body, so reading that body counts bytes per request URL. A caller registers
 * a listener for a URL with expect and drops it with forget. As Glide's fetch thread reads the
 * body, update looks the listener up, throttles by its granularity and posts onProgress to the
 * main looper. The maps are shared by those threads, hence concurrent.
 */
package com.fenvetra.jaincalender.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide's module for the app: downloads go through OkHttp, and the listener expected for a url
 * hears on the main thread how much of it has been read.
 */
public class ProgressAppGlideModule extends AppGlideModule {

    /**
     * Keyed by the request URL as OkHttp prints it, so expect needs that same string.
     */
    private static final Map<String, UIonProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, Float> PERCENTAGES = new ConcurrentHashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    String url = chain.request().url().toString();
                    return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
                })
                .build();
        // replace drops Glide's default GlideUrl to InputStream loaders, so every network image
        // load uses this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public static void expect(String url, UIonProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void forget(String url) {
        LISTENERS.remove(url);
        PERCENTAGES.remove(url);
    }

    private static void update(String url, final long bytesRead, final long contentLength) {
        final UIonProgressListener listener = LISTENERS.get(url);
        // With no listener or an unknown length (OkHttp's -1) there is nothing to report, and this
        // check keeps the division below off zero.
        if (listener == null || contentLength <= 0) {
            return;
        }
        float percentage = 100f * bytesRead / contentLength;
        Float last = PERCENTAGES.get(url);
        // The first report always goes out, later ones only after a rise of at least the
        // granularity, and the final byte always. With length 1000 and granularity 30, totals of
        // 100, 250, 400 and 1000 give 10% sent, 25% held, 40% sent and 100% sent.
        if (last == null || percentage - last >= listener.getGranualityPercentage() || bytesRead == contentLength) {
            PERCENTAGES.put(url, percentage);
            HANDLER.post(() -> listener.onProgress(bytesRead, contentLength));
        }
    }

    public interface UIonProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        /**
         * How far, in percent, the download must move before the listener hears of it again.
         */
        float getGranualityPercentage();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        /**
         * Built on the first call to source and reused, so all reads share one running total.
         */
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long bytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // The end of the stream returns -1 and is not counted.
                        if (read > 0) {
                            bytesRead += read;
                            update(url, bytesRead, contentLength());
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
