/*
 * The popup is zero-wide and as tall as the window, with ADJUST_RESIZE, so an open keyboard
 * shrinks its visible frame. Each global layout of the popup's view compares the screen bottom
 * with that frame's bottom. The observer is set, then start is called once the content view is
 * attached. close drops the observer before dismissing.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height with an invisible full-height popup that resizes with the
 * keyboard, and tells the observer each time the height changes.
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View popupView;
    private KeyboardHeightListener observer;
    /**
     * Starts at -1 so that the first measurement is reported, even when it is 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With zero width nothing of the popup shows, while MATCH_PARENT height lets it track the
        // keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Call once the activity's window has a token (after layout). */
    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        // Showing before the content view has a window token would fail, and isShowing stops a
        // second show.
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightListener observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        // Example: heightPixels 2000 and visible.bottom 1200 give raw 800; a 120px navigation bar
        // then gives real 680.
        int raw = activity.getResources().getDisplayMetrics().heightPixels - visible.bottom;
        // With no observer, lastHeight is not updated, so the first measurement after an observer
        // is set is still reported.
        if (raw == lastHeight || observer == null) {
            return;
        }
        lastHeight = raw;
        observer.onKeyboardHeightChanged(raw, Math.max(0, raw - navigationBarHeight()));
    }

    private int navigationBarHeight() {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier answers 0 when the resource does not exist; 0 is then subtracted, and
        // Math.max keeps the real height at 0 or more.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
