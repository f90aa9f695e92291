/*
 * Builds the message tab's list from two fixed notice rows followed by the IM conversations, and
 * passes the unread total to MainActivity. load() first refreshes GroupInfo, then rebuilds chats
 * from the SDK's conversation list and asks each conversation for its newest message. refresh()
 * runs once at once and again as each message arrives; each time it sorts chats newest first and
 * rebuilds conversationList, the list the adapter shows. A MessageEvent reloads everything, while
 * a FriendshipInfo change only redraws.
 */
package com.dratemex.boogoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.tim.adapter.ConversationAdapter;
import com.dratemex.boogoo.tim.model.Conversation;
import com.dratemex.boogoo.tim.model.FriendshipInfo;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.tim.model.MessageFactory;
import com.dratemex.boogoo.tim.model.NomalConversation;
import com.dratemex.boogoo.ui.ActionNoticeActivity;
import com.dratemex.boogoo.ui.LikeNoticeActivity;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.view.MessageHeadView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息页：好感通知、活动通知两行，然后是聊天会话（最后一条消息或草稿、未读数），新的在前。
 * 未读总数（关闭了提醒的群不算）显示在底部第一个标签上。
 */
public class TabFragment1 extends BaseFragment implements Observer {

    private ListView mListView;
    private ConversationAdapter adapter;
    /**
     * The adapter's list; it is cleared and refilled in place, so the adapter keeps the same list
     * object.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * The chats of the last load; each NomalConversation gets its last message filled in later,
     * from a callback.
     */
    private List<NomalConversation> chats = new ArrayList<>();
    /**
     * The two fixed rows, placed before the chats by refresh and never sorted.
     */
    private List<Conversation> notices = new ArrayList<>();

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_chat_list);
        // The tab draws under a translucent status bar, so the content is padded down by its
        // height.
        setStatusHeight();
        notices.add(new NoticeConversation("like", LikeNoticeActivity.class));
        notices.add(new NoticeConversation("notice", ActionNoticeActivity.class));
        initView();
        // Registered here and removed in onDestroy.
        MessageEvent.getInstance().addObserver(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        MessageHeadView head = new MessageHeadView(getContext());
        head.initData();
        mListView.addHeaderView(head);
        adapter = new ConversationAdapter(getContext(), R.layout.item_conversation, conversationList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the click position, so they are skipped and the rest
                // shifted: with one header, position 3 is conversationList index 2.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                Conversation conversation = conversationList.get(position - mListView.getHeaderViewsCount());
                // Marked read before it opens, so the unread count drops at the next refresh; for
                // the notice rows both calls only open their activity.
                conversation.readAllMessage();
                conversation.navToDetail(getActivity());
            }
        });
    }

    /**
     * Reloads the groups (names, avatars, mute), then the conversations and the last message of
     * each. Before the IM login the groups can't be had, and nothing changes.
     */
    public void load() {
        // The conversation loop runs only inside this callback, after the group data has loaded.
        GroupInfo.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the fragment is gone; then nothing is touched.
                if (isFinish()) {
                    return;
                }
                // Runs on every load, but java.util.Observable ignores an observer already
                // registered, so updates are not doubled.
                FriendshipInfo.getInstance().addObserver(TabFragment1.this);
                // Rebuilt from scratch on each load, so a conversation no longer in the SDK's list
                // drops out.
                chats.clear();
                for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
                    final NomalConversation conversation = new NomalConversation(c);
                    chats.add(conversation);
                    // Asks for one message, the newest. Each success triggers its own refresh, so
                    // a load with n conversations refreshes up to n+1 times; an error leaves that
                    // conversation without a last message.
                    new TIMConversationExt(c).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(List<TIMMessage> list) {
                            // An empty conversation keeps no last message but still triggers a
                            // refresh.
                            if (!list.isEmpty()) {
                                conversation.setLastMessage(MessageFactory.getMessage(list.get(0)));
                            }
                            refresh();
                        }
                    });
                }
                // Shows the list at once, before the last messages arrive.
                refresh();
            }
        });
    }

    private void refresh() {
        if (isFinish()) {
            return;
        }
        // Newest first by last message time; Long.compare avoids the overflow that subtracting the
        // two times and casting to int could cause.
        Collections.sort(chats, new Comparator<NomalConversation>() {
            @Override
            public int compare(NomalConversation c1, NomalConversation c2) {
                return Long.compare(c2.getLastMessageTime(), c1.getLastMessageTime());
            }
        });
        conversationList.clear();
        // The notices go first; their time of 0 never enters the sort.
        conversationList.addAll(notices);
        conversationList.addAll(chats);
        adapter.notifyDataSetChanged();
        // Summed as a long and cast to int for MainActivity; conversations with notification
        // turned off are left out.
        long count = 0;
        for (NomalConversation conversation : chats) {
            if (!conversation.isNotNotify()) {
                count += conversation.getUnreadNum();
            }
        }
        ((MainActivity) getActivity()).refreshCount((int) count);
    }

    /**
     * A new message reloads the list; newly loaded friends show their names.
     */
    @Override
    public void update(Observable observable, Object data) {
        // A FriendshipInfo change only affects how rows are drawn, so a redraw is enough; any
        // other observable, a MessageEvent, triggers a full reload.
        if (observable instanceof FriendshipInfo) {
            adapter.notifyDataSetChanged();
        } else {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the tab, so the list and the count are current.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so that a destroyed fragment no longer reloads when messages arrive.
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * The fixed rows (like, notice): ConversationAdapter gives them their titles and icons; a tap
     * opens their list.
     */
    private static class NoticeConversation extends Conversation {
        /**
         * The activity that a tap on this row opens.
         */
        private Class<?> target;

        NoticeConversation(String identify, Class<?> target) {
            // identify also serves as the row name that getName returns.
            this.identify = identify;
            this.target = target;
            type = TIMConversationType.C2C;
        }

        @Override
        public String getAvatar() {
            return "";
        }

        @Override
        public void navToDetail(Context context) {
            context.startActivity(new Intent(context, target));
        }

        @Override
        public String getLastMessageSummary() {
            return "";
        }

        @Override
        public String getName() {
            return identify;
        }

        @Override
        public long getUnreadNum() {
            // No unread messages, so these rows add nothing to the tab's total.
            return 0;
        }

        @Override
        public void readAllMessage() {
        }

        @Override
        public boolean isNotNotify() {
            return false;
        }

        @Override
        public long getLastMessageTime() {
            // Time 0 is never used for ordering, since refresh sorts only the chats.
            return 0;
        }
    }
}
