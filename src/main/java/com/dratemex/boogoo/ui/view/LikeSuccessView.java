/*
 * Full-screen popup shown after a mutual like, with both users' avatars and two actions whose
 * handling goes to an OnBtnClickListener. initPopuptWindow builds the popup and must run before
 * showPopupWindow or hidePopupWindow. Both actions, and any touch that reaches the root view,
 * dismiss it.
 */
package com.dratemex.boogoo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.utils.CommUtils;

public class LikeSuccessView {

    /**
     * Must be an Activity, because both the inflater and the default anchor are taken from it.
     */
    private Context mContext;
    private PopupWindow popupWindow;

    public LikeSuccessView(Context context){
        this.mContext = context;
    }

    /**
     * Anchors at the bottom of the activity's decor view. Fails if initPopuptWindow has not run,
     * since popupWindow is still null.
     */
    public void showPopupWindow() {

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void showPopupWindow(View view) {

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * isContinu false makes the second action invisible and not clickable; INVISIBLE keeps its
     * space in the layout. The click handlers read popupWindow only when clicked, so assigning it
     * further down in this method is early enough. Calling it again replaces the popup.
     */
    public void initPopuptWindow(final OnBtnClickListener listener, final MeetData meet, boolean isContinu) {

        View popupWindow_view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.view_like_success, null, false);

        TextView tv_detail = (TextView) popupWindow_view.findViewById(R.id.tv_detail);
        RelativeLayout layout_send = (RelativeLayout) popupWindow_view.findViewById(R.id.layout_send);
        RelativeLayout layout_tanxun = (RelativeLayout) popupWindow_view.findViewById(R.id.layout_tanxun);
        ImageView image1 = (ImageView) popupWindow_view.findViewById(R.id.image1);
        ImageView image2 = (ImageView) popupWindow_view.findViewById(R.id.image2);

        if (!isContinu){
            layout_tanxun.setVisibility(View.INVISIBLE);
            layout_tanxun.setClickable(false);
        }
        CommUtils.setImage(UserManager.getInstance().getIcon(), image2);
        CommUtils.setImage(meet.headPortrait, image1);

        // Text reads "You and <nickName> both liked each other".
        tv_detail.setText("你和" + meet.nickName + "相互好感了对方");

        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                // The popup is dismissed before the callback, so the listener can open a new
                // screen without the popup on top.
                listener.sendMsg();
            }
        });

        layout_tanxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                listener.tanXun();
            }
        });

        // 创建弹窗
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A fully transparent background is needed so the outside-touch setting can dismiss the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);//去除背景色
        popupWindow.setOutsideTouchable(true);//使点背景时popupwindow消失
        //用户触摸popupwindow外部，使popupwindow消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch outside the popupwindow, dismiss popupwindow
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false lets children still handle the touch.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    public void hidePopupWindow() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnBtnClickListener {
        void tanXun();
        void sendMsg();
    }
}
