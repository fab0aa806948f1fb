package com.fw.basemodules.event;

/** Posted on the EventBus when the player wins for the first time. */
public class FirstWinEvent {
}
