/*
 * Shows meet cards as a horizontally flung Gallery deck, with lock and like counters and a report
 * or blacklist menu. The cards live in one list that the adapter also holds. An owning MeetView
 * fills that list through initData(position, data), loadMoreFinish and loadRefreshFinish, and this
 * view asks it for more when the selection nears the end. Lock and like send a request for the
 * selected card, write the count the server returns into the stored user, and redraw the counters.
 * Report, blacklist, like and lock act only when the deck holds at least one card.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.MeetCardAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.LikeResultData;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.AddBlackPage;
import com.dratemex.boogoo.network.AddLikePage;
import com.dratemex.boogoo.network.AddLockPage;
import com.dratemex.boogoo.network.ReportUserPage;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.tim.TIMManager;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.PopupWindowUtils;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;

/**
 * 配对翻卡片
 */
public class MeetCardView extends LinearLayout {
    /**
     * Built over mData itself, so every change to mData must be followed by notifyDataSetChanged
     * before the gallery sees it.
     */
    private MeetCardAdapter mAdapter;
    /**
     * Index-aligned with gallery positions, and like, lock, black, report and getShowId all read
     * from it at the selected position.
     */
    private ArrayList<MeetData> mData = new ArrayList<>();
    private Gallery flingContainer;
    private Context mContext;

    private View layout_lock;//锁定
    private TextView tv_lock_num;
    private View layout_like;//喜欢
    private TextView tv_like_num;

    private ImageView iv_lock;
    private ImageView iv_like;
    /**
     * Must be set before the first selection event, because the selection listener calls loadMore
     * on it without a null check.
     */
    private MeetView meetView;

    public MeetCardView(Context context) {
        super(context);
        init(context);
    }

    public MeetCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMeetView(MeetView meetView) {
        this.meetView = meetView;
    }

    /**
     * Views must be found before the adapter is attached to the gallery and before listeners are
     * bound to them, so this order cannot change.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the attached parent, so the findViewById calls in initView
        // search the inflated children.
        mInflater.inflate(R.layout.view_meet_card, this);
        initView();
        initAdapter();
        initListener();
    }

    private void initView() {
        flingContainer = (Gallery) findViewById(R.id.frame);
        layout_lock = findViewById(R.id.layout_lock);
        tv_lock_num = (TextView) findViewById(R.id.tv_lock_num);
        layout_like = findViewById(R.id.layout_like);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);

        iv_lock = (ImageView) findViewById(R.id.iv_lock);
        iv_like = (ImageView) findViewById(R.id.iv_like);
    }

    /**
     * Redraws both counters from the stored user. A count of zero swaps in the disabled icon and
     * clears the text; a positive count shows the enabled icon. Without stored user data, both
     * counters show ×10.
     */
    public void initData() {
        UserData bean = UserManager.getInstance().getUserData();
        if (bean != null) {
            tv_lock_num.setText("×" + bean.canAttention);
            tv_like_num.setText("×" + bean.canSendLike);

            if(CommUtils.IntegerObject(bean.canSendLike) == 0) {
                iv_like.setImageResource(R.drawable.like_unable);
                tv_like_num.setText("");
            }else {
                iv_like.setImageResource(R.drawable.meets_like);
            }
            if(CommUtils.IntegerObject(bean.canAttention) == 0) {
                iv_lock.setImageResource(R.drawable.loke_unable);
                tv_lock_num.setText("");
            }else {
                iv_lock.setImageResource(R.drawable.meets_lock);
            }

        }else {
            tv_lock_num.setText("×" + 10);
            tv_like_num.setText("×" + 10);
        }
    }

    private void initAdapter() {
        mAdapter = new MeetCardAdapter(getContext(), mData);
        flingContainer.setAdapter(mAdapter);
    }

    private void initListener() {
        flingContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventCountManager.onEvent(mContext, "mate_photo");
                // Example: with 15 cards, selecting position 12 gives 15 - 12 = 3 and requests
                // more. Each later selection requests again until the list grows.
                if (mData.size() - position <= 3) {
                    meetView.loadMore();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        flingContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // The profile screen gets the tapped card's pkid under "id", with type 2 passed
                // through unchanged.
                intent.putExtra("id", mData.get(position).pkid);
                intent.putExtra("type", 2);
                mContext.startActivity(intent);
            }
        });

        // Both buttons log an event on every tap, even when the login check then blocks the
        // action.
        layout_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "mate_photo_lock");
                if (CommUtils.isLogin(mContext)) {
                    lock();
                }
            }
        });

        layout_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "mate_photo_heart");
                if (CommUtils.isLogin(mContext)) {
                    like();
                }
            }
        });
    }

    /**
     * Appends the new cards after the existing ones. Existing positions do not shift, so the
     * current selection stays on the same card.
     */
    public void loadMoreFinish(ArrayList<MeetData> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole deck and jumps to position. The list is emptied and the adapter notified
     * before the gallery's laid-out children are removed, so no view built for an old card is left
     * once the new cards are added.
     */
    public void initData(int position, ArrayList<MeetData> data) {
        mData.clear();
        mAdapter.notifyDataSetChanged();
        flingContainer.removeAllViewsInLayout();

        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        mAdapter.notifyDataSetChanged();
        // The false argument selects the card without animation.
        flingContainer.setSelection(position, false);
    }

    /**
     * Returns an empty string when nothing is selected, where the gallery reports -1, or when the
     * selected position lies past the end of the list.
     */
    public String getShowId() {
        String id = "";
        int position = flingContainer.getSelectedItemPosition();
        if (position >= 0 && mData.size() > position) {
            id = mData.get(position).pkid;
        }
        return id;
    }

    public void onClickMore() {
        final PopupWindowUtils utils = new PopupWindowUtils(getContext());
        ArrayList<String> list = new ArrayList<>();
        list.add("举报");
        list.add("加入黑名单");
        // Menu rows match the order of the list above: 0 reports the card and 1 blacklists it.
        // Both require login.
        utils.initPopuptWindow(list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                utils.hidePopupWindow();
                if (position == 0) {
                    if (CommUtils.isLogin(mContext)) {
                        report();
                    }
                } else if (position == 1) {
                    if (CommUtils.isLogin(mContext)) {
                        black();
                    }
                }
            }
        });
        utils.showPopupWindow();
    }

    /**
     * Works only with a non-empty deck and a positive like count. The request, and the match on
     * its answer, are for the card selected when it is sent. On success, the count returned by
     * the server replaces the stored one before the counters are redrawn.
     */
    private void like() {
        if (mData.size() > 0) {
            UserData userBean = UserManager.getInstance().getUserData();
            if(CommUtils.IntegerObject(userBean.canSendLike) <= 0) {
                Toast.makeText(mContext, "你今天的好感已经用完啦！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Captured before the request, so the friend check in the callback uses the card that
            // was liked even if the user flings on before the reply.
            final MeetData liked = mData.get(flingContainer.getSelectedItemPosition());
            AddLikePage likePage = new AddLikePage(new BaseHttpUtils.HttpCallBack<LikeResultData>() {
                @Override
                public void onSuccess(LikeResultData data) {
                    UserData bean = UserManager.getInstance().getUserData();
                    bean.canSendLike = data.canSendLike;
                    UserManager.getInstance().saveUserData(bean);

                    initData();
                    showIsFriend(data.beFriend, liked);
                    Toast.makeText(mContext, "好感已送出，你今天还可以送出" + data.canSendLike + "次好感", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String code, String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            // The request carries the captured card's pkid.
            likePage.post(likePage.getParams(liked.pkid));
        }
    }

    /**
     * Follows the same steps as like(), with two differences. The reply body itself is the new
     * lock count, and nothing is shown on success beyond the toast. The target card is read only
     * when the request is posted.
     */
    private void lock() {
        if (mData.size() > 0) {
            UserData userBean = UserManager.getInstance().getUserData();
            if(CommUtils.IntegerObject(userBean.canAttention) <= 0) {
                Toast.makeText(mContext, "你今天的锁定已经用完啦！", Toast.LENGTH_SHORT).show();
                return;
            }

            AddLockPage lockPage = new AddLockPage(new BaseHttpUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    UserData userBean = UserManager.getInstance().getUserData();
                    // The raw response string becomes canAttention; initData later parses it
                    // through IntegerObject.
                    userBean.canAttention = data;
                    UserManager.getInstance().saveUserData(userBean);

                    initData();
                    Toast.makeText(mContext, "你已经默默地锁定了TA", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String code, String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            lockPage.post(lockPage.getParams(mData.get(flingContainer.getSelectedItemPosition()).pkid));
        }
    }

    /**
     * Acts only when beFriend equals "2": it adds the card's user as a TIM friend and opens a
     * popup. Its send button opens a C2C chat with that user, and its other button only closes it.
     * beFriend must be non-null because equals is called on it.
     */
    private void showIsFriend(String beFriend, final MeetData bean) {
        if(beFriend.equals("2")) {
            TIMManager.addFriend(bean.pkid);
            final LikeSuccessView pop = new LikeSuccessView(mContext);
            pop.initPopuptWindow(new LikeSuccessView.OnBtnClickListener() {
                @Override
                public void sendMsg() {
                    pop.hidePopupWindow();
                    ChatActivity.navToChat(mContext, bean.pkid, TIMConversationType.C2C);
                }

                @Override
                public void tanXun() {
                    pop.hidePopupWindow();
                }
            }, bean, true);
            pop.showPopupWindow();
        }
    }

    /**
     * mContext must be a BaseFragmentActivity, or the cast for the wait dialog throws. The dialog
     * is hidden in both callbacks, so it closes whether the request succeeds or fails.
     */
    private void black() {
        if (mData.size() > 0) {
            ((BaseFragmentActivity) mContext).showWaitDialog("进入黑名单");
            AddBlackPage blackPage = new AddBlackPage(new BaseHttpUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    // On success the toast shows the text the server returned.
                    Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                }

                @Override
                public void onFailure(String code, String msg) {
                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            // The target is the card selected when the request is posted.
            blackPage.post(blackPage.getParams(mData.get(flingContainer.getSelectedItemPosition()).pkid));
        }
    }

    /**
     * Uses the same wait-dialog pattern as black(), with the same BaseFragmentActivity requirement
     * on the context.
     */
    private void report() {
        if (mData.size() > 0) {
            ((BaseFragmentActivity) mContext).showWaitDialog("提交中");
            ReportUserPage reportPage = new ReportUserPage(new BaseHttpUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                }

                @Override
                public void onFailure(String code, String msg) {
                    ((BaseFragmentActivity) mContext).hideWaitDialog();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            reportPage.post(reportPage.getParams(mData.get(flingContainer.getSelectedItemPosition()).pkid));
        }
    }

    /**
     * The host should call this from its own onResume, so counts changed elsewhere are redrawn.
     */
    public void onResume() {
        initData();
    }

    /**
     * Replaces the deck with a refresh result and moves to the first card without animation. An
     * empty result leaves the gallery selection untouched.
     */
    public void loadRefreshFinish(ArrayList<MeetData> data) {
        mData.clear();
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        mAdapter.notifyDataSetChanged();

        if(mData.size() > 0) {
            flingContainer.setSelection(0, false);
        }
    }
}
