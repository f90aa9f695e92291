/*
 * Header for a friend list with two tappable entries, view_qun and view_lock. Each tap starts
 * GroupsActivity or LocksActviity from the view's own context.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.ui.GroupsActivity;
import com.dratemex.boogoo.ui.LocksActviity;

public class FriendListHead extends LinearLayout {


    private View view_qun,view_lock;

    public FriendListHead(Context context) {
        super(context);
        init();
    }

    public FriendListHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FriendListHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Views are inflated before initListener looks them up, so the order of these calls must stay.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_friend_head, this);

        initView();
        initListener();
    }

    private void initView(){
        view_qun = findViewById(R.id.view_qun);
        view_lock = findViewById(R.id.view_lock);
    }

    private void initListener(){

        view_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Started from getContext(); a non-Activity context would need a new-task flag for
                // this call.
                Intent intent = new Intent(getContext(), LocksActviity.class);
                getContext().startActivity(intent);
            }
        });

        view_qun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), GroupsActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
