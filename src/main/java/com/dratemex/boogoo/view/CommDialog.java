/*
 * Shows a two-button message dialog built from a custom layout and reports which button was
 * pressed through OnDialogListener.
 */
package com.dratemex.boogoo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dratemex.boogoo.R;

/**
 * 普通dialog
 */
public class CommDialog {

    public interface OnDialogListener{
        void no();
        void yes();
    }

    /**
     * 显示
     * @param context
     * @param msg 消息内容
     * @param yes yes
     * @param no no
     * @param listener 回调事件
     */
    public static void showDialog(Context context,String msg,String yes,String no,final OnDialogListener listener) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        // An empty ColorDrawable is transparent, so only the custom layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.comm_dialog);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

        tv_no.setText(no);
        tv_yes.setText(yes);
        tv_msg.setText(msg);

        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each button dismisses first, then calls the listener, which must not be null.
                alertDialog.dismiss();
                listener.no();

            }

        });

        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                listener.yes();

            }

        });

        // Cancelling, such as with the back key, only closes the dialog; neither no() nor yes() is
        // called.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }

        });

    }

}
