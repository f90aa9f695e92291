package com.dratemex.boogoo.adapter;

import android.content.Context;

import com.dratemex.boogoo.R;

import java.util.ArrayList;

/**
 * Rows of the drop-down menu of PopupAtView: the labels of MenuListAdapter in their own row layout.
 */
public class MenuAtViewAdapter extends MenuListAdapter {
    public MenuAtViewAdapter(Context context, ArrayList<String> data) {
        super(context, data, R.layout.item_menu_atview);
    }
}
