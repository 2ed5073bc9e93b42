/*
 * Sizes a FrameLayout from its measured width, with height = width / ratio truncated to an int, so
 * the default ratio 1.0 gives a square and ratio 2.0 turns width 600 into height 300.
 */
package com.dorvenor.hairfitglobal.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExRatioRectangleLayout extends FrameLayout {
    private float ratio = 1.0f;

    public ExRatioRectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the children first; only this layout's own size is then
        // replaced, and the children keep the sizes from that pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)((double) width / ratio);
        setMeasuredDimension(width, height);
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
    }
}
