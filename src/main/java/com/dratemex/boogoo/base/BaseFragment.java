/*
 * Fragment base that owns one FrameLayout root. The root is created on the first onCreateView and
 * returned again on later calls. setView, findViewById and setStatusHeight all act on that root.
 * showWaitDialog, hideWaitDialog and checkPermission forward to the host activity.
 */
package com.dratemex.boogoo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * Base of the app's fragments. The root view is made here; the subclasses set their layout into
 * it with setView() from onActivityCreated and look their views up with findViewById().
 */
public class BaseFragment extends Fragment {
    private FrameLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused across calls, so content already set by setView stays in it.
        if (root == null)
            root = new FrameLayout(inflater.getContext());
        return root;
    }

    public void setView(int layoutRes) {
        // Clears the old content first, so a second setView leaves only the last layout. root must
        // exist, so this can be called only after onCreateView.
        root.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutRes, root, true);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView instead of throwing.
        return root == null ? null : root.findViewById(id);
    }

    /** Keeps the content below the status bar, for the tabs that draw under a translucent one. */
    public void setStatusHeight() {
        // Looks up the platform's status_bar_height dimension by name. Where none exists the id is
        // 0 and the padding is 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        root.setPadding(0, height, 0, 0);
    }

    public void showWaitDialog(String msg) {
        // Does nothing when the host is another kind of activity or there is no activity, since a
        // null getActivity() fails instanceof.
        if (getActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) getActivity()).showWaitDialog(msg);
    }

    public void hideWaitDialog() {
        if (getActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) getActivity()).hideWaitDialog();
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        // Without a focused view there is no window token to hide the keyboard from.
        if (activity == null || activity.getCurrentFocus() == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public boolean isFinish() {
        // True with no activity, while it finishes, or once the fragment is detached; asynchronous
        // callbacks check this before they touch views.
        return getActivity() == null || getActivity().isFinishing() || isDetached();
    }

    /**
     * The cast is unchecked, so the host must be a BaseFragmentActivity.
     */
    public void checkPermission(BaseFragmentActivity.CheckPermListener listener, int rationaleStrRes, String... perms) {
        ((BaseFragmentActivity) getActivity()).checkPermission(listener, rationaleStrRes, perms);
    }
}
