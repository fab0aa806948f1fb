package com.alralor.sim.game.nova.event;

/** Posted on the event bus when the soft keyboard's height changes (0 when it closes). */
public class KeyboardHeightEvent {
    public final int rawKeyboardHeight;
    public final int realKeyboardHeight;

    public KeyboardHeightEvent(int rawKeyboardHeight, int realKeyboardHeight) {
        this.rawKeyboardHeight = rawKeyboardHeight;
        this.realKeyboardHeight = realKeyboardHeight;
    }
}
