/*
 * A RelativeLayout whose size is fixed by a ratio from the FixedRatioImageView attributes. With a
 * ratio set, the derived width and height become EXACTLY specs passed to RelativeLayout's
 * measuring, so children are positioned within that box; without one it measures as usual.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratemex.boogoo.R;

public class FixedRatioRelativelayout extends RelativeLayout {
    private float ratio = -1;
    /**
     * Never assigned in the constructors shown, so it remains -1 and the width-based branch is the
     * one taken.
     */
    private int orientation = -1;
    private float scale = 1;

    public FixedRatioRelativelayout(Context context) {
        super(context);
    }

    public FixedRatioRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        ratio = a.getFloat(R.styleable.FixedRatioImageView_ratio, -1);
        scale = a.getFloat(R.styleable.FixedRatioImageView_scale, 1);
        a.recycle();
    }

    public FixedRatioRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        ratio = a.getFloat(R.styleable.FixedRatioImageView_ratio, -1);
        scale = a.getFloat(R.styleable.FixedRatioImageView_scale, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -1 is the attribute default, meaning no ratio was given.
        if (ratio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            if(orientation == 1) {
                int specHeightSize = (int) (MeasureSpec.getSize(heightMeasureSpec) * scale);
                int specWidthSize = (int) (specHeightSize * ratio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(specWidthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(specHeightSize, MeasureSpec.EXACTLY));

            } else {
                // Example: spec width 600, scale 0.5, ratio 1 gives 300 by 300; the int casts drop
                // fractions, so 301 times 0.5 becomes 150.
                int specWidthSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
                int specHeightSize = (int) (specWidthSize * ratio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(specWidthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(specHeightSize, MeasureSpec.EXACTLY));
            }

        }
    }
}
