/*
 * Abstract multi-type list entity base holding private loading and loaded flags.
 */
package com.alralor.sim.game.nova.adapter;

public abstract class BaseListItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    private boolean loading = false;
    private boolean loaded = false;
}
