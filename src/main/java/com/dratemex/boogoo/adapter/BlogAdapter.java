/*
 * Binds BlogData articles to item_blog rows and handles three kinds of tap on each row. Tapping
 * the comment area opens BlogCommentsActivity with the whole BlogData as the "mData" extra.
 * Tapping the row opens BlogDetailActivity with the same extra. Tapping the praise area posts a
 * PraisePage request, but only while the article is not yet praised. After a successful praise,
 * the handler changes the shared BlogData object in place and rebinds all rows. The praise flow
 * casts the Context to BaseFragmentActivity to show and hide a wait dialog, so the adapter must be
 * created with such an activity.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.network.PraisePage;
import com.dratemex.boogoo.ui.BlogCommentsActivity;
import com.dratemex.boogoo.ui.BlogDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class BlogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. The praise callback changes entries of this list in place.
     */
    private ArrayList<BlogData> mData;

    public BlogAdapter(Context context, ArrayList<BlogData> data) {
        this.mContext = context;
        this.mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog, null);
            holder = new MenuViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_commet_count = (TextView) convertView.findViewById(R.id.tv_commet_count);
            holder.tv_good_count = (TextView) convertView.findViewById(R.id.tv_good_count);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            holder.layout_praise = (LinearLayout) convertView.findViewById(R.id.layout_praise);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        final BlogData data = mData.get(position);
        holder.tv_title.setText(data.title);
        holder.tv_detail.setText(data.desc);
        holder.tv_commet_count.setText(data.commentNumber);
        holder.tv_good_count.setText(data.praiseNumber);
        // The praise icon is in its selected state only when isPraised is exactly "1". Every bind
        // sets it, so recycled rows stay correct.
        holder.iv_good.setSelected(data.isPraised.equals("1"));
        CommUtils.setImage(data.thumbnail, holder.iv_img);

        holder.layout_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlogCommentsActivity.class);
                // Passing BlogData through putExtra requires it to be Serializable or Parcelable.
                // The receiving activity gets its own copy, so changes made there do not reach
                // this list.
                intent.putExtra("mData", data);
                mContext.startActivity(intent);
            }
        });

        holder.layout_praise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only "0" starts a request. "1", or any other value, makes the tap do nothing.
                if (data.isPraised.equals("0")) {
                    ((BaseFragmentActivity) mContext).showWaitDialog("点赞");
                    // The callback captures this row's BlogData, so a reply that arrives after the
                    // row has been recycled still updates the correct entry.
                    PraisePage mInterface = new PraisePage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data2) {
                            ((BaseFragmentActivity) mContext).hideWaitDialog();
                            // The local flag and count change only on success, and then every
                            // row is rebound. On failure the flag stays "0", so the user can tap
                            // again to retry.
                            data.isPraised = "1";
                            // Parses the count with CommUtils.IntegerObject, adds one, and stores
                            // the result back as a string. For example, "12" becomes "13".
                            data.praiseNumber = String.valueOf(CommUtils.IntegerObject(data.praiseNumber) + 1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            ((BaseFragmentActivity) mContext).hideWaitDialog();
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Sends the article's pkid. The wait dialog stays up until one of the two
                    // callbacks hides it.
                    mInterface.post(mInterface.getParams(data.pkid));
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logs the detail-view event before it starts the activity.
                EventCountManager.onEvent(mContext, "article_detail");
                Intent intent = new Intent(mContext, BlogDetailActivity.class);
                intent.putExtra("mData", data);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        public TextView tv_title;
        public TextView tv_detail;
        public TextView tv_commet_count;
        public TextView tv_good_count;
        public ImageView iv_img;
        public ImageView iv_good;
        public LinearLayout layout_comment;
        public LinearLayout layout_praise;
    }

}
