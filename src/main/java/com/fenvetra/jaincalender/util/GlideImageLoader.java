/*
 * Loads a URL into an image view with Glide and, where a circular progress bar is given, drives it
 * with download progress from ProgressAppGlideModule. A loader registers a progress listener for
 * the URL with expect, then starts the Glide request. It calls forget from both the ready and the
 * failed callbacks, so the listener is released either way. The view used depends on the
 * constructor: load and loadDetail draw into mImageView, set only by the PhotoView constructor,
 * while the loadSimple variants draw into imageView, set by the two ImageView constructors.
 */
package com.fenvetra.jaincalender.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

public class GlideImageLoader {
    public PhotoView mImageView;
    public CircularProgressBar mProgressBar;
    public ImageView imageView;

    /**
     * Used with load and loadDetail; imageView stays null.
     */
    public GlideImageLoader(PhotoView mImageView, CircularProgressBar mProgressBar) {
        this.mImageView = mImageView;
        this.mProgressBar = mProgressBar;
    }

    /**
     * Used with loadSimpleProgress and the other loadSimple variants; mImageView stays null.
     */
    public GlideImageLoader(ImageView imageView, CircularProgressBar mProgressBar) {
        this.imageView = imageView;
        this.mProgressBar = mProgressBar;
    }public GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;

    }

    /**
     * Shows the bar before the request starts; does nothing when no bar was given.
     */
    private void onConnecting() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void onFinished() {
        // Acts only when both the bar and mImageView are set; the ImageView path uses
        // onFinishedSimple instead.
        if (mProgressBar != null && mImageView != null) {
            mProgressBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    private void onFinishedSimple() {
        if (mProgressBar != null && imageView != null) {
            mProgressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null url or null requestOptions makes the call do nothing. mImageView must be set, because
     * getContext() is called on it.
     */
    public void load(final String url, RequestOptions requestOptions){
        if(url!=null){
            if(requestOptions!=null){

                onConnecting();
                ProgressAppGlideModule.expect(url, new ProgressAppGlideModule.UIonProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long expectedLength) {
                        if (mProgressBar != null) {
                            // Computes a percentage by integer division of longs: 512 of 2048
                            // bytes gives 100*512/2048 = 25. Multiplying before dividing keeps
                            // partial progress from truncating to 0. An expectedLength of 0 throws
                            // ArithmeticException.
                            mProgressBar.setProgress((100 * bytesRead) / expectedLength);
                        }
                    }
                    @Override
                    public float getGranualityPercentage() {
                        return 1.0f;
                    }
                });
                Glide.with(mImageView.getContext())
                        .load(url).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // forget runs on success and on failure alike, so the URL's listener does
                        // not outlive the request. Returning false lets Glide go on to set the
                        // drawable or the error placeholder on the view.
                        ProgressAppGlideModule.forget(url);
                        onFinished();
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        onFinished();
                        return false;
                    }
                }).into(mImageView);
            }
        }
    }public void loadDetail(final String url, RequestOptions requestOptions){
        if(url!=null){
            if(requestOptions!=null){

                onConnecting();
                ProgressAppGlideModule.expect(url, new ProgressAppGlideModule.UIonProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long expectedLength) {
                        if (mProgressBar != null) {
                            mProgressBar.setProgress((100 * bytesRead) / expectedLength);
                        }
                    }
                    @Override
                    public float getGranualityPercentage() {
                        return 1.0f;
                    }
                });
                Glide.with(mImageView.getContext())
                        .load(url).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        onFinished();
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        onFinished();
                        return false;
                    }
                }).into(mImageView);
            }
        }
    }

    /**
     * Registers no progress listener and touches no bar, but forget still clears any listener
     * already registered under this url.
     */
    public void loadSimple(final String url, RequestOptions requestOptions){
        if(url!=null){
            if(requestOptions!=null){

                Glide.with(imageView.getContext())
                        .load(url).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);

                        return false;
                    }
                }).into(imageView);
            }
        }
    }public void loadSimpleProgress(final String url, RequestOptions requestOptions){
        if(url!=null){
            if(requestOptions!=null){

                onConnecting();
                ProgressAppGlideModule.expect(url, new ProgressAppGlideModule.UIonProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long expectedLength) {
                        if (mProgressBar != null) {
                            mProgressBar.setProgress((100 * bytesRead) / expectedLength);
                        }
                    }
                    @Override
                    public float getGranualityPercentage() {
                        return 1.0f;
                    }
                });
                Glide.with(imageView.getContext())
                        .load(url).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        // onFinishedSimple hides the bar only if one was passed to the
                        // constructor.
                        onFinishedSimple();
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        onFinishedSimple();
                        return false;
                    }
                }).into(imageView);
            }
        }
    }

    /**
     * Makes the same request as loadSimple, with no progress tracking and no visibility changes.
     */
    public void loadSimpleSplash(final String url, RequestOptions requestOptions){
        if(url!=null){
            if(requestOptions!=null){
                Glide.with(imageView.getContext())
                        .load(url).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.forget(url);
                        return false;
                    }
                }).into(imageView);
            }
        }
    }
}
