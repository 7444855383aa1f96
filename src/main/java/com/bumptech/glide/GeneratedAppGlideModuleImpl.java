package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.fenvetra.jaincalender.util.GlideRequests;
import com.fenvetra.jaincalender.util.ProgressAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands Glide the app's module and GlideRequests factory. Glide looks this class up by name; its
 * base class is package-private, hence the package.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * All registration is done by the app's module; this class only forwards Glide's calls to it.
     */
    private final ProgressAppGlideModule appGlideModule = new ProgressAppGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide builds is a GlideRequests, which is what lets GlideApp.with
        // hand out that type.
        return GlideRequests::new;
    }
}
