/*
 * Dialog with two text buttons, tv_yes and tv_camera, whose click handlers the caller supplies.
 * The views are looked up in onCreate.
 */
package com.dratemex.boogoo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dratemex.boogoo.R;

public class ErrorHeadDialog extends Dialog {

    public ErrorHeadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_err_head);

        findView();
    }

    private TextView tv_yes,tv_camera;
    private void findView(){
        tv_yes = (TextView)findViewById(R.id.tv_yes);
        tv_camera = (TextView)findViewById(R.id.tv_camera);
    }


    /**
     * Works only after the dialog has been created, for example after show(); before that the view
     * fields are null.
     */
    public void setYesListener(View.OnClickListener listener){
        tv_yes.setOnClickListener(listener);
    }
    /**
     * Sets the handler on tv_camera, not on a view named "no".
     */
    public void setNoListener(View.OnClickListener listener){
        tv_camera.setOnClickListener(listener);
    }
}
