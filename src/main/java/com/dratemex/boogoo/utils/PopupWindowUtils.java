/*
 * Builds a full-screen popup holding a list menu and a cancel image, shown from the bottom of the
 * screen. initPopuptWindow creates the PopupWindow and must run before either showPopupWindow
 * overload, since both read the field without a null check; hidePopupWindow checks for null. The
 * popup closes on a touch reaching its root, on the cancel image, or through hidePopupWindow,
 * while item clicks go to the caller's listener.
 */
package com.dratemex.boogoo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.MenuListAdapter;

import java.util.ArrayList;

public class PopupWindowUtils {

    private PopupWindow popupWindow;
    private Context mContext;

    public PopupWindowUtils(Context context) {
        mContext = context;
    }

    /**
     * Anchors to the Activity's decor view, so the context must be an Activity; repeat calls while
     * the popup is open do nothing.
     */
    public void showPopupWindow() {

        if(!popupWindow.isShowing()) {

            popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        }

    }

    /**
     * Same bottom placement, but v only supplies the window to attach to.
     */
    public void showPopupWindow(View v) {

        if(!popupWindow.isShowing()) {

            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        }

    }

    public void initPopuptWindow(ArrayList<String> menuList, AdapterView.OnItemClickListener itemClickListener) {

        View popupWindow_view = ((Activity)mContext).getLayoutInflater().inflate(
                R.layout.menu_pop, null, false);

        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listView);
        ImageView tv_cancel = (ImageView) popupWindow_view.findViewById(R.id.tv_cancel);
        // A single-item list gets 30 dp of bottom padding, converted to pixels by
        // CommUtils.dip2px.
        if(menuList.size() == 1) {
            listView.setPadding(0, 0, 0, CommUtils.dip2px(mContext, 30));
        }
        MenuListAdapter adapter = new MenuListAdapter(mContext, menuList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        listView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;

            }

        });

        // Match-parent in both directions makes the content root cover the screen, so the touch
        // listener below can react to taps outside the menu area.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ColorDrawable dw = new ColorDrawable(0);

        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);

        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                }

                return false;

            }

        });

        // The cancel image closes the popup without notifying the item listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                }

            }
        });

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);

    }

    public void hidePopupWindow(){
        if(popupWindow != null && popupWindow.isShowing()){

            popupWindow.dismiss();

        }
    }
}
