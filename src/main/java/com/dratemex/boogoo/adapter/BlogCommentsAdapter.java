/*
 * Binds CommentData entries to item_blog_comment rows. Each row shows the author's avatar,
 * nickname, date and text. A delete action is visible only on comments written by the logged-in
 * user. Tapping delete shows a wait dialog through the BaseFragmentActivity context and posts a
 * DeleteCommentPage request with the comment's pkid. On success, the row is removed from the
 * shared list and all rows are rebound. On failure, the server's message is shown as a toast and
 * the list stays as it was.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.CommentData;
import com.dratemex.boogoo.network.DeleteCommentPage;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class BlogCommentsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. A successful delete removes an entry from this same list.
     */
    private ArrayList<CommentData> mData;

    public BlogCommentsAdapter(Context context, ArrayList<CommentData> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_comment, null);
            holder = new MenuViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        final CommentData data = mData.get(position);
        holder.tv_title.setText(data.nickName);
        holder.tv_time.setText(data.commentDate);
        holder.tv_detail.setText(data.content);
        CommUtils.setImage(data.headPortrait, holder.iv_logo);
        // Compares the comment's userPkid with the logged-in user's pkid. The visibility is set in
        // both branches so that a recycled row does not keep another comment's delete action.
        if (data.userPkid.equals(UserManager.getInstance().getPkid())) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((BaseFragmentActivity) mContext).showWaitDialog("删除评论");
                DeleteCommentPage mInterface = new DeleteCommentPage(new BaseHttpUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        // Removes the entry by the position captured when the row was bound, then
                        // rebinds. For example, deleting the comment at position 2 of 5 leaves 4
                        // entries, and the old positions 3 and 4 become 2 and 3.
                        mData.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ((BaseFragmentActivity) mContext).hideWaitDialog();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                // Identifies the comment to the server by its pkid, not by its position in the
                // list.
                mInterface.post(mInterface.getParams(data.pkid));
            }
        });
        return convertView;
    }

    /**
     * Stored as the row's tag so that getView can reuse the views it has already looked up.
     */
    private class MenuViewHolder {
        public ImageView iv_logo;
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_detail;
        public TextView tv_delete;
    }
}
