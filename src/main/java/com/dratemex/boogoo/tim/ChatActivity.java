/*
 * Runs one chat screen for the conversation named by the "identify" and "type" extras that
 * navToChat puts in. messageList is the single list behind ChatAdapter: history from loadMessages
 * goes in at its front, while sent messages and ones pushed by MessageEvent go at its end, and
 * each insert resets setHasTime from the message before it. The activity observes MessageEvent
 * from onCreate to onDestroy. In group chats it also listens to UsershipInfo and reloads GroupInfo
 * on each resume. The input box's text is written to the conversation draft in onPause and read
 * back in initView.
 */
package com.dratemex.boogoo.tim;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.tim.model.GroupTipMessage;
import com.dratemex.boogoo.tim.model.Message;
import com.dratemex.boogoo.tim.model.MessageFactory;
import com.dratemex.boogoo.tim.model.TextMessage;
import com.dratemex.boogoo.tim.model.UsershipInfo;
import com.dratemex.boogoo.tim.utils.EmoticonUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageDraft;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面：一对一或群聊。消息列表（最近 20 条和新收到的），输入框、表情、发送，长按消息的菜单；
 * 群聊的标题栏右侧进入群设置。离开时未发出的文字存为会话草稿，回来时放回输入框。
 */
public class ChatActivity extends BaseFragmentActivity implements Observer, UsershipInfo.LoadListener {

    /**
     * Peer id, either a user id for a one-to-one chat or a group id for a group chat; update
     * compares each incoming message's peer with it.
     */
    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;
    /**
     * The adapter reads this same list, so each change here is followed by a notifyDataSetChanged.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;
    private GridView emoticonPanel;

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // Through the explicit import, TIMManager here is the SDK's class, not the same-named
        // helper in this package.
        conversation = TIMManager.getInstance().getConversation(type, identify);
        initTitle();
        initView();
        // The observer is added before the history is asked for, so messages that arrive while it
        // loads land in messageList and the history is then inserted ahead of them.
        MessageEvent.getInstance().addObserver(this);
        loadMessages();
        // Marks the conversation read on opening; update does the same for each new message while
        // the screen is up.
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    private void initTitle() {
        initTitleBar();
        if (type == TIMConversationType.Group) {
            setRightTitle("群设置");
            setRightTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, GroupProfileActivity.class);
                    intent.putExtra("identify", identify);
                    startActivity(intent);
                }
            });
        } else {
            // A one-to-one chat is titled with the peer's nickname, falling back to the raw id
            // when the lookup fails or returns no profile.
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    setTitle(identify);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    setTitle(profiles.isEmpty() ? identify : profiles.get(0).getNickName());
                }
            });
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        input = (EditText) findViewById(R.id.input);
        emoticonPanel = (GridView) findViewById(R.id.emoticonPanel);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(view, position);
                return true;
            }
        });

        emoticonPanel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, EmoticonUtil.emoticonData));
        emoticonPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts at the cursor rather than appending, so emoticons can go in the middle
                // of the text.
                input.getText().insert(input.getSelectionStart(), EmoticonUtil.emoticonData[position]);
            }
        });
        findViewById(R.id.btn_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonPanel.setVisibility(emoticonPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        TIMConversationExt ext = new TIMConversationExt(conversation);
        // The draft written in onPause is turned back into text through TextMessage, so reopening
        // a chat restores what was typed.
        if (ext.hasDraft()) {
            input.setText(new TextMessage(ext.getDraft()).getText());
        }
    }

    /**
     * The newest 20 messages, put before any that came in meanwhile.
     */
    private void loadMessages() {
        new TIMConversationExt(conversation).getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                List<Message> history = new ArrayList<>();
                // Walks list from its last entry to its first, so history holds the messages in
                // the reverse of the SDK's order; any that MessageFactory cannot map (null) are
                // skipped.
                for (int i = list.size() - 1; i >= 0; i--) {
                    Message message = MessageFactory.getMessage(list.get(i));
                    if (message != null) {
                        history.add(message);
                    }
                }
                messageList.addAll(0, history);
                // Every message's time marker is recomputed, not just the new ones, because the
                // insert changes what precedes the live messages: one that sat at index 0 with a
                // null predecessor is, after 20 history messages, at index 20 and gets index 19's
                // message.
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setHasTime(i == 0 ? null : messageList.get(i - 1).getMessage());
                }
                showList();
            }
        });
    }

    private void addMessage(Message message) {
        // The predecessor is taken before the add, so it is the current last message, or null when
        // the list is empty.
        message.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1).getMessage());
        messageList.add(message);
        showList();
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row so the newest message is in view.
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Sends the box's text (nothing when it is blank); the message shows at once as sending, then
     * as sent or failed, with the IM's reason in a toast.
     */
    private void send() {
        String text = input.getText().toString();
        // Whitespace-only text is not sent, but text with content is sent as typed, spaces
        // included.
        if (text.trim().length() == 0) {
            return;
        }
        TextMessage message = new TextMessage(text);
        // The box is cleared and the message listed before the send finishes; the callbacks only
        // redraw the list so the row can show the outcome.
        input.setText("");
        addMessage(message);
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showMenu(View view, int position) {
        ArrayList<MenuData> menus = new ArrayList<>();
        // Copy is offered only for text messages because its branch below casts the message to
        // TextMessage.
        if (messageList.get(position) instanceof TextMessage) {
            menus.add(new MenuData(1, "复制"));
        }
        menus.add(new MenuData(2, "删除"));
        ChatMenu chatMenu = new ChatMenu(this);
        chatMenu.initPopuptWindow(menus, position, new ChatMenu.OnMenuSelectedListener() {
            @Override
            public void onSelected(MenuData menu, int position) {
                Message message = messageList.get(position);
                if (menu.id == 1) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ((TextMessage) message).getText()));
                } else {
                    // message.remove() runs first, then the list entry at the same position is
                    // dropped and the rows are redrawn.
                    message.remove();
                    messageList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        chatMenu.showPopupWindow(view);
    }

    /**
     * A new message from MessageEvent: shown and marked read when it belongs to this chat.
     */
    @Override
    public void update(Observable observable, Object data) {
        // MessageEvent hands over a TIMMessage; messages of another conversation, by type or by
        // peer, are ignored.
        TIMMessage msg = (TIMMessage) data;
        TIMConversation c = msg.getConversation();
        if (c.getType() != type || !c.getPeer().equals(identify)) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        addMessage(message);
        new TIMConversationExt(conversation).setReadMessage(null, null);
        // A group tip that asks for it makes UsershipInfo reload the group's member profiles.
        if (message instanceof GroupTipMessage && ((GroupTipMessage) message).isRefreshGroup()) {
            UsershipInfo.getInstance().refresh(identify);
        }
    }

    /**
     * A group chat reloads the group (title, owner) and its members' profiles (names, avatars).
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (type == TIMConversationType.Group) {
            // The group list is reloaded each time the screen comes back, so changes made while
            // away show; a group missing from the list is titled with its id because getGroupName
            // answers "".
            GroupInfo.getInstance().refresh(new Runnable() {
                @Override
                public void run() {
                    String name = GroupInfo.getInstance().getGroupName(identify);
                    setTitle(name.equals("") ? identify : name);
                    adapter.notifyDataSetChanged();
                }
            });
            // This screen becomes UsershipInfo's load listener on each resume, and onloadFinish
            // redraws the rows with the new names and avatars.
            UsershipInfo.getInstance().setLoadListener(this);
            UsershipInfo.getInstance().refresh(identify);
        }
    }

    @Override
    public void onloadFinish() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onloadError() {
        // Names and avatars stay as they were.
    }

    /**
     * Unsent text stays with the conversation as its draft; an empty box drops the draft.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // Any non-empty text is kept, whitespace included; the draft copies the elements of a
        // TextMessage made from the text, the same type initView reads it back with.
        if (input.getText().length() > 0) {
            TIMMessage message = new TextMessage(input.getText().toString()).getMessage();
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
            ext.setDraft(draft);
        } else {
            ext.setDraft(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops MessageEvent from keeping the activity and calling update after it
        // is gone.
        MessageEvent.getInstance().deleteObserver(this);
    }
}
