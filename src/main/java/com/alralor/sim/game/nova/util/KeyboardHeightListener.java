package com.alralor.sim.game.nova.util;

public interface KeyboardHeightListener {
    /** raw: the screen height the keyboard covers; real: the same less the navigation bar. */
    void onKeyboardHeightChanged(int rawKeyboardHeight, int realKeyboardHeight);
}
