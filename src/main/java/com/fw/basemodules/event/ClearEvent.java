package com.fw.basemodules.event;

/** Posted on the EventBus when the game's activity is destroyed. */
public class ClearEvent {
}
