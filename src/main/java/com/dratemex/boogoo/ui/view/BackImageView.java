/*
 * Shows a background image whose address the server supplies. Each constructor sends a request
 * under the key "meetBgUrl" at once, and on success loads the returned URL into this view with a
 * default drawable as the placeholder. A failed request leaves the image as it was.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.GetBackPage;
import com.dratemex.boogoo.utils.CommUtils;

public class BackImageView extends ImageView {

    public BackImageView(Context context) {
        super(context);
        init();
    }

    public BackImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        GetBackPage page = new GetBackPage(
                new BaseHttpUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Runs when the response arrives, so the view may already be laid out or
                        // shown with its earlier drawable.
                        CommUtils.setImage(data, BackImageView.this, App.getDefaultLogo(R.drawable.bg_defualt));
                    }
                    @Override
                    public void onFailure(String errCode, String errMsg) {

                    }
                });
        page.key = "meetBgUrl";
        page.post(page.getParams());
    }
}
