/*
 * Base for anchored pop-ups built on a single PopupWindow. A subclass supplies its view through
 * setContentView and then calls show(), which only configures the window. That call runs the
 * onPrepare hook, applies a background and wrap-content size, and turns on touch, focus and
 * outside-touch handling. Placing the window on screen is left to the subclass after show()
 * returns.
 */
package com.h2o.nbtcdigitaltv.custom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {

    protected WindowManager windowManager;
    protected Context context;
    protected PopupWindow popupWindow;
    protected Drawable background = null;
    protected View contentView;

    /**
     * Installs an interceptor that dismisses the window on a touch outside it and consumes that
     * touch; other touches pass through. The window manager is kept so subclasses can read the
     * screen size.
     */
    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    BasePopup.this.popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Hook run inside show() after the content check and before the window settings are applied.
     */
    protected void onPrepare() {
        // override in subclasses
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /**
     * Must follow setContentView, otherwise it throws IllegalStateException before touching the
     * window.
     */
    protected void show() {
        if (this.contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        onPrepare();

        // Without a set background, an empty BitmapDrawable is used.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(this.contentView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    protected void onDismiss() {
        // override in subclasses
    }
}
