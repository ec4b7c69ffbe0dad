/*
 * Base for the list sections: every constructor stores the context, inflates the subclass's layout
 * into this LinearLayout and passes the result to bindViews.
 */
package com.h2o.nbtcdigitaltv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class SectionLayout extends LinearLayout {

    protected Context context;

    public SectionLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    @TargetApi(21)
    public SectionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers. bindViews
     * must not rely on those initializers, and a subclass field it assigns must have none, or the
     * initializer resets it afterward.
     */
    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so this layout itself is bound.
        bindViews(inflater.inflate(getLayoutId(), this, true));
    }

    /**
     * Scales dp by the display density and rounds; 10 dp at density 2.625 is 26.25, which becomes
     * 26 px.
     */
    protected int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    protected abstract void bindViews(View view);
    protected abstract int getLayoutId();
}
