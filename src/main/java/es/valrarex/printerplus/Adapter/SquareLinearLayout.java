/*
 * Keeps the layout square by copying its measured width into its measured height after normal
 * measuring, for example 300 wide giving 300 by 300.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout whose height always equals its measured width.
 *
 */
public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children were already measured by super.onMeasure against the original height spec. Only
        // this view's own height changes here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
