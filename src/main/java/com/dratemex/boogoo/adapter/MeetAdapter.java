/*
 * Shows a list of MeetData as rows of avatar, name, gender icon and an age-and-constellation
 * subtitle, using the same recycling holder pattern as the other adapters here. Taps take two
 * routes. A tap anywhere on the row records an analytics event and hands the position and the
 * whole list to the MeetAdatperListener given by the owner, which decides what to show. A tap on
 * the join icon opens ActionDetailActivity for that person's activity.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.BitmapRoundTransformation;
import com.dratemex.boogoo.utils.CommUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MeetAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<MeetData> mData;
    /**
     * Must not be null, since every row click calls it without a check.
     */
    private MeetAdatperListener listener;

    public MeetAdapter(Context context, ArrayList<MeetData> data, MeetAdatperListener listener){
        mContext = context;
        mData = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meet, null);
            holder = new MenuViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.iv_join_action = convertView.findViewById(R.id.iv_join_action);
            holder.iv_sex = convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        final MeetData data = mData.get(position);

        holder.tv_name.setText(data.nickName);
        CommUtils.setSex(data.gender, holder.iv_sex);

        // The default user icon is shown while the avatar loads; the result is fitted centered and
        // passed through BitmapRoundTransformation with 0.3f.
        Glide.with(mContext).load(data.headPortrait).placeholder(R.drawable.icon_user_default) .fitCenter().bitmapTransform(new BitmapRoundTransformation(mContext, 0.3f)).into(holder.iv_logo);

        if (TextUtils.isEmpty(data.activityPkid)){
            holder.iv_join_action.setVisibility(View.GONE);
        }else{
            holder.iv_join_action.setVisibility(View.VISIBLE);
        }
        holder.tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(data.birthday)) + " " + CommUtils.getConstellation(data.birthday));

        // The row's click listener is replaced on each bind so a recycled row reports its current
        // position; the callback gets the adapter's full list, not just the tapped item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "mate_photo");
                listener.showCard(position, mData);
            }
        });

        holder.iv_join_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                // Looks the item up again at click time, so it uses whatever sits at this position
                // in the list then.
                intent.putExtra("id", mData.get(position).activityPkid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        private TextView tv_name, tv_subTitle;
        private ImageView iv_logo, iv_join_action, iv_sex;
    }

    /**
     * Row tap callback; pos indexes into data, which is the same list object the adapter renders.
     */
    public interface MeetAdatperListener{
        void showCard(int pos, ArrayList<MeetData> data);
    }
}
