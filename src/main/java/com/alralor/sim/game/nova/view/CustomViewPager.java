/*
 * A plain ViewPager with the two-argument constructor that layout inflation calls; it changes no
 * behaviour.
 */
package com.alralor.sim.game.nova.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The community sheet's pager. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
