/*
 * Builds a list-menu popup one third of the screen wide and drops it below an anchor view.
 * initPopuptWindow creates the PopupWindow and must run before showPopupWindow, which reads the
 * field without a null check, while hidePopupWindow checks for null and may be called at any time.
 * Item clicks go straight to the caller's listener.
 */
package com.dratemex.boogoo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.MenuAtViewAdapter;

import java.util.ArrayList;

public class PopupAtView {

    private PopupWindow popupWindow;
    private Context mContext;

    public PopupAtView(Context context) {
        mContext = context;
    }

    /**
     * Opens 200 px right of the anchor's left edge, just under it; the isShowing check makes
     * repeat calls do nothing while the popup is open.
     */
    public void showPopupWindow(View v) {

        if(!popupWindow.isShowing()) {

            popupWindow.showAsDropDown(v,200,0);

        }

    }

    public void initPopuptWindow(ArrayList<String> menuList, AdapterView.OnItemClickListener itemClickListener) {

        // The context given to the constructor must be an Activity, or this cast throws.
        View popupWindow_view = ((Activity)mContext).getLayoutInflater().inflate(
                R.layout.menu_pop_atview, null, false);

        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listView);

        MenuAtViewAdapter adapter = new MenuAtViewAdapter(mContext, menuList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        listView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;

            }

        });

        // Width is a third of CommUtils.getScreenWidth() and height wraps the list; the final true
        // makes the popup focusable.
        popupWindow = new PopupWindow(popupWindow_view, CommUtils.getScreenWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(0);

        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);

        // Any touch that reaches the content root dismisses the popup; returning false leaves the
        // event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                }

                return false;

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
