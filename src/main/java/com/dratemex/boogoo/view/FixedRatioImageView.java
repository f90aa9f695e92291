/*
 * An ImageView whose measured size follows a fixed ratio taken from XML attributes or a
 * constructor. With no ratio it measures normally; otherwise one side comes from the parent's spec
 * size times scale and the other from that side times ratio.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratemex.boogoo.R;

public class FixedRatioImageView extends ImageView {
    /**
     * -1 marks no ratio and no orientation; scale defaults to 1, leaving the base side unchanged.
     */
    private float ratio = -1;
    private int orientation = -1;
    private float scale = 1;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
    }

    public FixedRatioImageView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        ratio = a.getFloat(R.styleable.FixedRatioImageView_ratio, -1);
        orientation = a.getInt(R.styleable.FixedRatioImageView_android_orientation, -1);
        scale = a.getFloat(R.styleable.FixedRatioImageView_scale, 1);
        a.recycle();
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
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
        // Exact float comparison works because the default is the literal -1.
        if (ratio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Orientation 1 is vertical in android:orientation, so height drives: spec 300, scale
            // 0.5 gives 150 high and ratio 2 gives 300 wide. Otherwise width drives: spec 400,
            // scale 1, ratio 0.5 gives 400 by 200. The spec mode is ignored and the size is set
            // directly.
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
