package com.alralor.sim.game.nova.adapter;

/**
 * Holds two private flags, and both start false.
 */
public abstract class BaseListItem implements com.c.a.a.a.b.a_2 {
    private boolean loading = false;
    private boolean loaded = false;
}
