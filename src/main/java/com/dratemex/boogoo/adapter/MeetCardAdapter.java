/*
 * Fills fixed-size profile cards from a list of MeetData. Each card shows avatar, name, gender
 * icon, signature and a subtitle of age, constellation and job, plus a join icon when the person
 * has an activity id. Card size is worked out from the screen width and applied as Gallery layout
 * parameters when a card is first inflated, so every card gets the same width and height. Unlike
 * the other adapters here, getItem returns the MeetData itself.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.List;

public class MeetCardAdapter extends BaseAdapter {
    private Context mContext;
    private List<MeetData> mCardList;
    /**
     * Filled on the first getWidth call and reused afterwards, even when a later call passes
     * another context.
     */
    private DisplayMetrics displayMetrics;

    public MeetCardAdapter(Context context, List<MeetData> cardList) {
        this.mContext = context;
        this.mCardList = cardList;
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_meet_card, parent, false);
            holder = new ViewHolder();
            holder.tv_header = convertView.findViewById(R.id.tv_header);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_sex = convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            holder.tv_sign = convertView.findViewById(R.id.tv_sign);
            holder.iv_join_action = convertView.findViewById(R.id.iv_join_action);
            // Size is set only when a card is first inflated; recycled cards keep the size they
            // already have.
            convertView.setLayoutParams(new Gallery.LayoutParams(getWidth(parent.getContext()), getHeight(parent.getContext())));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MeetData data = mCardList.get(position);
        CommUtils.setImage(data.headPortrait, holder.tv_header);
        holder.tv_name.setText(data.nickName);
        CommUtils.setSex(data.gender, holder.iv_sex);
        // A null or empty signature falls back to a fixed placeholder sentence.
        holder.tv_sign.setText(TextUtils.isEmpty(data.signature)?"本来想说点什么，但是没想好":data.signature);
        if (TextUtils.isEmpty(data.activityPkid)){
            holder.iv_join_action.setVisibility(View.GONE);
        }else{
            holder.iv_join_action.setVisibility(View.VISIBLE);
        }
        // Captures this bind's data, so a recycled card opens the activity of the person it now
        // shows.
        holder.iv_join_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                intent.putExtra("id", data.activityPkid);
                mContext.startActivity(intent);
            }
        });
        holder.tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(data.birthday)) + " " + CommUtils.getConstellation(data.birthday)+" " + data.job);

        return convertView;
    }

    public int getWidth(Context context){
        if (displayMetrics==null)
        displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Width is 520/640 of the screen width, multiplied before dividing so integer division
        // loses only the final fraction: a 1080-pixel screen gives 520*1080/640 = 561600/640 =
        // 877.
        return 520*screenWidth/640;
    }

    public int getHeight(Context context){
        // Height is 1.22 times the width, truncated: a width of 877 gives 1069.94, so 1069.
        return (int)(getWidth(context)*1.22f);
    }

    class ViewHolder {
        ImageView tv_header, iv_sex, iv_join_action;
        TextView tv_name, tv_sign, tv_subTitle;
    }
}
