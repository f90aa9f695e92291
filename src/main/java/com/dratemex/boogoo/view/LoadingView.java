/*
 * Wraps an inflated loading layout that pairs a frame-animated image with a text line; callers
 * place getLoadingView() in their UI and toggle the animation with start and stop.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;

public class LoadingView {
    public View loadView;

    private Context mContext;
    private ImageView image;
    private AnimationDrawable animLoading;

    public LoadingView(Context context) {
        mContext = context;
        loadView = View.inflate(mContext, R.layout.loading, null);
        image = (ImageView) loadView.findViewById(R.id.image);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        animLoading = (AnimationDrawable) image.getDrawable();
    }

    public View getLoadingView() {
        return loadView;
    }

    public void start() {
        // The isRunning checks make repeat start or stop calls do nothing.
        if(animLoading != null && !animLoading.isRunning()) {
            animLoading.start();
        }
    }

    public void stop() {
        if(animLoading != null && animLoading.isRunning()) {
            animLoading.stop();
        }
    }

    public void setText(String text) {
        TextView textView = (TextView) loadView.findViewById(R.id.text);
        textView.setText(text);
    }

    public void setText(int resId) {
        TextView textView = (TextView) loadView.findViewById(R.id.text);
        textView.setText(resId);
    }

    public TextView getTextView() {
        return (TextView) loadView.findViewById(R.id.text);
    }

    /**
     * color is a color resource id, resolved through the context's resources, not a raw color
     * value.
     */
    public  void setBg(int color) {
        loadView.setBackgroundColor(mContext.getResources().getColor(color));
    }
}
