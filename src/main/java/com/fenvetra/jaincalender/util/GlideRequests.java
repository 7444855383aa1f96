package com.fenvetra.jaincalender.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's typed request manager, built by Glide for every GlideApp.with call.
 */
public class GlideRequests extends RequestManager {

    /**
     * Takes the same four arguments as RequestManagerFactory.build, so GlideRequests::new can
     * serve as the factory.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
