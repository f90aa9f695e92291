/*
 * Binds the rows of the chat list. getView reuses or inflates a row and keeps its views in a
 * ViewHolder tag. It then hands the holder to the row's Message, which decides which panel shows
 * and what goes in it.
 */
package com.dratemex.boogoo.tim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.tim.model.Message;

import java.util.List;

/**
 * 聊天界面的消息列表：每行有左右两个气泡面板和一行系统文字，由各条 Message 自己填写。
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Layout id given to the constructor, inflated for each new row.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row still carries the ViewHolder tag from when it was inflated, so the
        // findViewById lookups run only once per row view.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (LinearLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (LinearLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = view.findViewById(R.id.rightPanel);
            viewHolder.sending = view.findViewById(R.id.sending);
            viewHolder.error = view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.leftOwner = view.findViewById(R.id.leftOwner);
            viewHolder.rightOwner = view.findViewById(R.id.rightOwner);
            view.setTag(viewHolder);
        }
        Message data = getItem(position);
        // The context is set before showMessage because click handlers built there, such as
        // CustomMessage's, start activities from it.
        data.setContext(getContext());
        data.showMessage(viewHolder, getContext());
        return view;
    }

    /**
     * Public fields so each Message subclass can fill or hide them; since holders are reused
     * across rows, each message must reset what it does not use.
     */
    public class ViewHolder {
        public LinearLayout leftMessage;
        public LinearLayout rightMessage;
        public View leftPanel;
        public View rightPanel;
        public View sending;
        public View error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public View leftOwner;
        public View rightOwner;
    }
}
