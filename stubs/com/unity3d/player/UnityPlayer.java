/*
 * Plain stand-in for the Unity engine's player view (the engine is not rebuilt here): a blank
 * view that the activity hosts. It keeps what the activity hands it (lifecycle calls and input
 * events) and keeps and logs each message sent to the game with UnitySendMessage.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Each message sent to the game, as "object.method(argument)". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    /** What the activity called on the player, in order, e.g. "pause", "windowFocusChanged:true". */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<InputEvent> events = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        String message = gameObject + "." + method + "(" + argument + ")";
        messages.add(message);
        Log.i("UnityPlayer", message);
    }

    public void quit() {
        calls.add("quit");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged:" + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event);
        return true;
    }
}
