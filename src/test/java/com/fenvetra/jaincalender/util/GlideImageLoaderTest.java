/*
 * Checks GlideImageLoader against a local ImageServer. load shows the progress bar at once, fills
 * the PhotoView and ends with the bar at 100 and hidden. Each of the other load methods fills its
 * view, a 404 hides the bar with no image, and a null url leaves the bar showing. It also checks
 * that a finished load stops listening for its url.
 */
package com.fenvetra.jaincalender.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.request.RequestOptions;
import com.fenvetra.jaincalender.ImageServer;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Empty options shared by most loads, so only the loader's own settings apply.
     */
    private final RequestOptions options = new RequestOptions();

    @After
    public void tearDown() {
        GlideApp.tearDown();
    }

    /**
     * Glide's view targets wait for a non-zero size before loading, so each view is laid out at 50
     * by 50 first.
     */
    private <T extends ImageView> T laidOut(T view) {
        view.layout(0, 0, 50, 50);
        return view;
    }

    @Test
    public void loadShowsTheImageAndFinishesTheProgressBar() throws Exception {
        PhotoView photoView = laidOut(new PhotoView(context));
        CircularProgressBar bar = new CircularProgressBar(context);
        try (ImageServer server = new ImageServer()) {
            new GlideImageLoader(photoView, bar).load(server.url("/40.png"), options);
            // Visible straight after load, before any byte has arrived.
            assertEquals(View.VISIBLE, bar.getVisibility());
            ImageServer.waitUntil(() -> bar.getVisibility() == View.GONE);
            assertNotNull(photoView.getDrawable());
            assertEquals(100, bar.getProgress(), 0);
            assertEquals(View.VISIBLE, photoView.getVisibility());

            // The listener is forgotten: another download of the url no longer moves the bar.
            bar.setProgress(0);
            ImageView other = laidOut(new ImageView(context));
            // With disk cache off and memory cache skipped, this plain Glide request fetches the
            // url again through the progress-counting client; had the listener stayed registered,
            // the bar would move off 0.
            Glide.with(context).load(server.url("/40.png")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(other);
            ImageServer.waitUntil(() -> other.getDrawable() != null);
            assertNotNull(other.getDrawable());
            assertEquals(0, bar.getProgress(), 0);
        }
    }

    @Test
    public void everyLoaderPutsTheImageIntoItsView() throws Exception {
        PhotoView detail = laidOut(new PhotoView(context));
        ImageView simple = laidOut(new ImageView(context));
        ImageView progress = laidOut(new ImageView(context));
        ImageView splash = laidOut(new ImageView(context));
        try (ImageServer server = new ImageServer()) {
            new GlideImageLoader(detail, new CircularProgressBar(context)).loadDetail(server.url("/40.png"), options);
            new GlideImageLoader(simple).loadSimple(server.url("/42.png"), options);
            // override(8) must reach the request, so the 44 pixel image ends up 8 wide.
            new GlideImageLoader(progress, new CircularProgressBar(context)).loadSimpleProgress(server.url("/44.png"), new RequestOptions().override(8));
            new GlideImageLoader(splash).loadSimpleSplash(server.url("/46.png"), options);
            // All four loads run together; the wait ends only when every view has a drawable or
            // time runs out.
            ImageServer.waitUntil(() -> detail.getDrawable() != null && simple.getDrawable() != null
                    && progress.getDrawable() != null && splash.getDrawable() != null);
        }
        assertNotNull(detail.getDrawable());
        assertNotNull(simple.getDrawable());
        assertNotNull(splash.getDrawable());
        assertEquals(8, progress.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aMissingImageEndsTheProgressAndANullUrlChangesNothing() throws Exception {
        PhotoView photoView = laidOut(new PhotoView(context));
        CircularProgressBar bar = new CircularProgressBar(context);
        GlideImageLoader loader = new GlideImageLoader(photoView, bar);
        // After a null url the bar is still showing, so that load counts neither as finished nor
        // as failed.
        loader.load(null, options);
        assertEquals(View.VISIBLE, bar.getVisibility());
        try (ImageServer server = new ImageServer()) {
            // The server answers 404 for this name, and the failure must still hide the bar.
            loader.load(server.url("/missing.png"), options);
            ImageServer.waitUntil(() -> bar.getVisibility() == View.GONE);
        }
        assertEquals(View.GONE, bar.getVisibility());
        // Neither the null url nor the 404 left an image in the view.
        assertNull(photoView.getDrawable());
    }
}
