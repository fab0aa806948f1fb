/*
 * Glide loads this class by reflection while it builds its singleton and calls these hooks on it.
 * Options, components and the manifest-parsing choice all pass straight to one GlideAppModule, so
 * the settings live in that module. The factory decides which request-manager type each context
 * gets.
 */
package com.bumptech.glide;

import android.content.Context;

import com.alralor.sim.game.nova.glide.GlideAppModule;
import com.alralor.sim.game.nova.glide.GlideRequests;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for GlideAppModule; Glide finds it by this name.
 * It hands out GlideRequests as the request managers, so GlideApp.with can cast to them.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One module instance serves every hook for the life of this object.
     */
    private final GlideAppModule appGlideModule = new GlideAppModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no library module is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                    Context context) {
                // Built with the same four arguments the base RequestManager takes, so it follows
                // the lifecycle that Glide tracks for that context.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
