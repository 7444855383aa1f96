/*
 * A static facade over Glide: each method forwards to the Glide method of the same name. The with
 * overloads cast the returned request manager to GlideRequests, so callers get the app's typed
 * requests. The cast holds only when Glide returns a GlideRequests instance; otherwise it throws
 * ClassCastException.
 */
package com.fenvetra.jaincalender.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to Glide and return the app's typed request managers.
 */
public final class GlideApp {

    public static File getPhotoCacheDir(Context context) {
        // "image_manager_disk_cache" is the folder name Glide uses for its default disk cache, so
        // this overload resolves that same directory.
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        // Installs a prebuilt Glide as the process-wide singleton. It must run before the first
        // Glide.get or with call to take effect.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder builder) {
        // Builds the singleton from the given builder, under the same rule of running before first
        // use.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Drops the singleton, so the next get builds a fresh one.
        Glide.tearDown();
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
