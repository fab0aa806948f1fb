/*
 * Glide module with no overrides, so the defaults of AppGlideModule apply.
 */
package com.alralor.sim.game.nova.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class GlideAppModule extends AppGlideModule {}
