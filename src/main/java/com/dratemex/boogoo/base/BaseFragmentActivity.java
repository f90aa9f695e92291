/*
 * Activity base with three parts. initTitleBar looks up the title bar views in the current layout,
 * and the setters then change those views and do nothing for views the layout lacks. One
 * ProgressDialog is made lazily, reused by showWaitDialog and dismissed in onDestroy.
 * checkPermission stores a listener and a rationale, asks only for the permissions not yet
 * granted, and calls the listener once all are granted; otherwise it shows the rationale as a
 * toast.
 */
package com.dratemex.boogoo.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;

import java.util.ArrayList;

/**
 * Base of the app's screens: the title bar that each layout includes (layout/title_bar), the wait
 * dialog, and the runtime permission check.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public interface CheckPermListener {
        void superPermission();
    }

    /**
     * Matched in onRequestPermissionsResult to tell this request from others the activity makes.
     */
    private static final int REQUEST_PERMISSION = 10086;

    /**
     * The title bar views stay null until initTitleBar runs, or when the layout has no such view;
     * every setter checks for that.
     */
    private View titleBar;
    private TextView titleText;
    private TextView titleRightText;
    private ImageView titleRightImage;
    private ProgressDialog waitDialog;
    private CheckPermListener permListener;
    private int permRationale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Finds the title bar views of the layout just set; the back arrow closes the screen. */
    public void initTitleBar() {
        // Must be called after setContentView, since it searches the layout that is current.
        titleBar = findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        // A layout without a back view simply gets no handler.
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void hideTitle() {
        if (titleBar != null)
            titleBar.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        if (titleText != null)
            titleText.setText(title);
    }

    public void setRightTitle(String title) {
        if (titleRightText != null) {
            titleRightText.setText(title);
            // Setting the text also makes the view visible, so one call both fills and shows it.
            titleRightText.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTitleClickListener(View.OnClickListener listener) {
        if (titleRightText != null)
            titleRightText.setOnClickListener(listener);
    }

    public void setRightImageRes(int drawableRes) {
        if (titleRightImage != null) {
            titleRightImage.setImageResource(drawableRes);
            titleRightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        if (titleRightImage != null)
            titleRightImage.setOnClickListener(listener);
    }

    public void showWaitDialog(String msg) {
        // Skipped while finishing, because showing a dialog on a window that is going away can
        // fail.
        if (isFinishing())
            return;
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            // Reused, so later calls only change the message. A touch outside does not close it,
            // but the back key still can.
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.setMessage(msg);
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
    }

    /** Runs the listener at once when every permission is granted, else asks for the missing ones. */
    public void checkPermission(CheckPermListener listener, int rationaleStrRes, String... perms) {
        // Stored in fields, so a second call made before the first gets its answer replaces the
        // first listener and rationale.
        permListener = listener;
        permRationale = rationaleStrRes;
        ArrayList<String> missing = new ArrayList<>();
        for (String perm : perms) {
            // Only ungranted permissions are requested: asking for camera and storage with camera
            // already granted requests storage alone.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                missing.add(perm);
        }
        if (missing.isEmpty()) {
            // Runs at once here, but from onRequestPermissionsResult in the other case, so the
            // listener must work when called either way.
            listener.superPermission();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes, and results that arrive with no listener stored.
        if (requestCode != REQUEST_PERMISSION || permListener == null)
            return;
        // With an empty grantResults the loop finds no denial and the listener runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // permRationale is a string resource id, so the int overload of makeText is used.
                Toast.makeText(this, permRationale, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        permListener.superPermission();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog is not left attached to a window that is
        // going away.
        hideWaitDialog();
        super.onDestroy();
    }
}
