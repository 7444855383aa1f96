package com.fenvetra.jaincalender.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import b.c.a.c_2;
import b.c.a.d_2;

import java.io.File;

/**
 * Static entry points that delegate to Glide and return the app's typed request managers.
 */
public final class GlideApp {

    public static File getPhotoCacheDir(Context context) {
        return c_2.a(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return c_2.a(context, cacheName);
    }

    /**
     * Replaces the global Glide instance; only for tests.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(c_2 glide) {
        c_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, d_2 builder) {
        c_2.a(context, builder);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        c_2.b();
    }

    public static c_2 get(Context context) {
        return c_2.a(context);
    }

    /**
     * The casts assume the generated request manager factory returns GlideRequests; otherwise they
     * throw ClassCastException.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) c_2.d(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) c_2.c(activity).a(activity);
    }

    public static GlideRequests with(a.l.a.d_2 activity) {
        return (GlideRequests) c_2.c(activity).a(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) c_2.a(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) c_2.a(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) c_2.a(view);
    }
}
