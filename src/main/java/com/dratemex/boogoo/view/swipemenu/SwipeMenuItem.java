package com.dratemex.boogoo.view.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu button: its background, width in pixels, title, title colour and title size in sp.
 */
public class SwipeMenuItem {
    Drawable background;
    int width;
    String title;
    int titleColor = 0xffffffff;
    int titleSize = 14;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
