/*
 * Shows a horizontal popup menu of text items above a chat message bubble. initPopuptWindow must
 * run first: it builds the items, sizes the popup and creates the PopupWindow that showPopupWindow
 * and hidePopupWindow use, and the width and height it stores are reused to place the popup.
 * Tapping an item passes its MenuData and the stored position to the listener, then closes the
 * popup.
 */
package com.dratemex.boogoo.tim;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class ChatMenu {

    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * Popup size in pixels set by initPopuptWindow: width is the 60 dp item width times the item
     * count, and height is one 40 dp item high.
     */
    private int width;
    private int height;

    public ChatMenu(Context mContext){
        this.mContext = mContext;
    }

    public void showPopupWindow(View view){
        if (!popupWindow.isShowing()) {
            View v= getTargetView(view);
            // The x offset centers the popup over the anchor, and the y offset lifts it above the
            // anchor by the anchor's height plus its own height plus 10 px. Example: a 200 px
            // anchor and a 360 px popup give x = 100 - 180 = -80.
            popupWindow.showAsDropDown(v,
                    (v.getWidth()/2-width/2), -(v.getHeight()+height+10));
        }
    }

    public void initPopuptWindow(ArrayList<MenuData> menuList,int position,OnMenuSelectedListener listener){
        LinearLayout popupWindow_view  = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_chat_menu, null, false);
        int w = CommUtils.dip2px(mContext,60);
        int h = CommUtils.dip2px(mContext,40);
        width = w*menuList.size();
        height = h;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(1, CommUtils.dip2px(mContext,25));
        // A divider 1 px wide and 25 dp tall follows every item except the last.
        for(int i=0;i<menuList.size();i++){
            final TextView textView  = (TextView) ((Activity) mContext).getLayoutInflater().inflate(R.layout.chat_menu_item, null, false);
            final MenuData menu = menuList.get(i);
            textView.setText(menuList.get(i).label);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelected(menu,position);
                    hidePopupWindow();
                }
            });
            popupWindow_view.addView(textView,params);
            if(i!=menuList.size()-1){
                View line = new View(mContext);
                line.setBackgroundColor(0xffdedede);
                popupWindow_view.addView(line,paramsLine);
            }
        }
        popupWindow = new PopupWindow(popupWindow_view, width,
                h, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);

        // Touches inside the popup that no item consumes, such as on a divider, close it;
        // returning false leaves the event unconsumed.
        popupWindow_view .setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    public void hidePopupWindow(){
        if(popupWindow!=null&&popupWindow.isShowing()){
           popupWindow.dismiss();
        }
    }

    /**
     * Anchors on the left bubble when the left panel is visible, otherwise on the right bubble
     * when the right panel is visible, and otherwise falls back to the whole row view passed in.
     */
    private View getTargetView(View view){
        View v = view.findViewById(R.id.leftMessage);
        View p = view.findViewById(R.id.leftPanel);
        if(v!=null&&p!=null&&p.getVisibility()==View.VISIBLE){
            view = v;
        }else {
            v = view.findViewById(R.id.rightMessage);
            p = view.findViewById(R.id.rightPanel);
            if(v!=null&&p!=null&&p.getVisibility()==View.VISIBLE){
                view = v;
            }
        }
        return view;
    }

    public interface OnMenuSelectedListener{
        void onSelected(MenuData menu,int position);
    }
}
