/*
 * A CircleImageView from the hdodenhof library that can size itself by a fixed ratio, using the
 * same attributes and measuring rule as FixedRatioImageView.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dratemex.boogoo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCircleImageView extends CircleImageView {
    /**
     * -1 for ratio or orientation means unset; scale 1 keeps the parent's size.
     */
    private float ratio = -1;
    private int orientation = -1;
    private float scale = 1;

    public MyCircleImageView(Context context) {
        super(context);
    }

    public MyCircleImageView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        ratio = a.getFloat(R.styleable.FixedRatioImageView_ratio, -1);
        orientation = a.getInt(R.styleable.FixedRatioImageView_android_orientation, -1);
        scale = a.getFloat(R.styleable.FixedRatioImageView_scale, 1);
        a.recycle();
    }

    public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        ratio = a.getFloat(R.styleable.FixedRatioImageView_ratio, -1);
        orientation = a.getInt(R.styleable.FixedRatioImageView_android_orientation, -1);
        scale = a.getFloat(R.styleable.FixedRatioImageView_scale, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ratio attribute means the library view measures itself.
        if (ratio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Orientation 1 (vertical) bases the size on height: spec 200, scale 1, ratio 1 gives
            // a 200 by 200 circle. Any other value bases it on width: spec 500, scale 0.4, ratio 1
            // gives 200 by 200. setMeasuredDimension is called directly, so the spec mode is not
            // consulted.
            if(orientation == 1) {
                int specHeightSize = (int) (MeasureSpec.getSize(heightMeasureSpec) * scale);
                int specWidthSize = (int) (specHeightSize * ratio);
                setMeasuredDimension(specWidthSize, specHeightSize);
            } else {
                int specWidthSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
                int specHeightSize = (int) (specWidthSize * ratio);
                setMeasuredDimension(specWidthSize, specHeightSize);
            }

        }
    }
}
