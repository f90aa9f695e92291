/*
 * Wraps a location message for the chat list. It holds the latitude, longitude and description,
 * either read from an incoming message's first element or used to build a new outgoing message.
 * showMessage draws the description in the sender's bubble and opens ShowLocalActivity with the
 * coordinates on tap. getSummary gives a fixed tag unless the message was revoked.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.tim.ShowLocalActivity;
import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

public class LocalMessage extends Message {

    public double longitude;
    public double latitude;
    public String des;

    /**
     * Expects the first element to be a location element, as MessageFactory arranges for Location
     * types.
     */
    public LocalMessage(TIMMessage message){
        this.message = message;
        TIMLocationElem elem = (TIMLocationElem) message.getElement(0);
        latitude = elem.getLatitude();
        longitude = elem.getLongitude();
        des = elem.getDesc();
    }

    /**
     * Builds a fresh message holding one location element, so the fields and the element start
     * with the same values.
     */
    public LocalMessage(double latitude, double longitude, String des) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.des = des;
        this.message = new TIMMessage();
        TIMLocationElem e = new TIMLocationElem();
        e.setLatitude(latitude);
        e.setLongitude(longitude);
        e.setDesc(des);
        message.addElement(e);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Removes the views and click listener that a previously shown message left in the
        // recycled bubble, before anything is added.
        clearView(viewHolder);
        // A revoked message shows only the revoke notice and stops here.
        if (checkRevoke(viewHolder)) return;
        showAvatar(viewHolder);
        LayoutInflater mInflater = (LayoutInflater)App.getInstance().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View root = mInflater.inflate(R.layout.view_local, null);
        TextView tvLocal = (TextView)root.findViewById(R.id.tv_local);
        tvLocal.setText(des);
        getBubbleView(viewHolder).addView(root);

        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on mContext set through setContext, not on the context parameter of
                // showMessage.
                Intent intent = new Intent(mContext, ShowLocalActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                mContext.startActivity(intent);
            }
        });
        showStatus(viewHolder);

    }

    @Override
    public String getSummary() {
        // The same fixed text is used for every location message in conversation summaries,
        // unless it was revoked.
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[位置]";
    }

    @Override
    public void save() {

    }



}
