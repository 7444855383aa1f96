/*
 * Checks the Glide setup: GlideApp hands out GlideRequests and a cache folder under the app's
 * cache dir, and a listener given to expect hears a download's progress at its granularity until
 * forget.
 */
package com.fenvetra.jaincalender.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvetra.jaincalender.ImageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressAppGlideModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GlideApp.tearDown();
    }

    @Test
    public void glideAppHandsOutGlideRequestsAndACacheFolder() {
        // GlideRequests comes from the request manager factory of GeneratedAppGlideModuleImpl.
        assertTrue(GlideApp.with(context) instanceof GlideRequests);
        assertEquals(context.getCacheDir(), GlideApp.getPhotoCacheDir(context).getParentFile());
    }

    private ImageView download(String url) throws InterruptedException {
        ImageView view = new ImageView(context);
        view.layout(0, 0, 50, 50);
        // Both caches are off, so every call fetches the bytes again through the counting client.
        GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(view);
        ImageServer.waitUntil(() -> view.getDrawable() != null);
        return view;
    }

    @Test
    public void listenerHearsRisingReportsAtItsGranularityUntilForgotten() throws Exception {
        List<long[]> reports = new ArrayList<>();
        try (ImageServer server = new ImageServer()) {
            // A 400 by 200 noise PNG is big enough to arrive in several reads, so more than one
            // report is expected.
            String url = server.url("/400.png");
            ProgressAppGlideModule.expect(url, new ProgressAppGlideModule.UIonProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    reports.add(new long[]{bytesRead, expectedLength});
                }

                @Override
                public float getGranualityPercentage() {
                    return 30f;
                }
            });
            download(url);
            int heard = reports.size();
            assertTrue(heard > 1);
            long length = reports.get(0)[1];
            // The last report is always at full length, since the final byte is reported whatever
            // the step.
            assertEquals(length, reports.get(heard - 1)[0]);
            // Each step but the last must be at least 30%: reports at 10, 45, 80 and 100% pass,
            // the last step of 20 being exempt.
            for (int i = 1; i < heard - 1; i++) {
                assertTrue(100f * (reports.get(i)[0] - reports.get(i - 1)[0]) / length >= 30f);
            }

            ProgressAppGlideModule.forget(url);
            download(url);
            // After forget, a second download adds no reports.
            assertEquals(heard, reports.size());
        }
    }
}
