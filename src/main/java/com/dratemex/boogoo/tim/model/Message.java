/*
 * Abstract base for chat list entries that wrap one TIMMessage. Subclasses draw their content in
 * showMessage; LocalMessage does this in the order clearView, checkRevoke, showAvatar, add views
 * to getBubbleView, then showStatus. getBubbleView also sets the time line, description, side
 * panels and sender name, so each call re-applies that layout. hasTime defaults to false, so
 * without a setHasTime call the time line stays hidden. getRevokeSummary gives subclasses a shared
 * notice text for revoked messages.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserDetailData;
import com.dratemex.boogoo.network.GetUserDetailPage;
import com.dratemex.boogoo.tim.adapter.ChatAdapter;
import com.dratemex.boogoo.tim.utils.TimeUtil;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * 聊天消息的基类
 */
public abstract class Message {

    /**
     * Context that click handlers use to start activities; the avatar handlers do nothing while it
     * is null.
     */
    public Context mContext;

    /**
     * Optional line shown by showDesc; null or empty hides it.
     */
    private String desc;

    /**
     * Package-visible so subclasses in this package can assign it in their constructors.
     */
    TIMMessage message;

    /**
     * Whether the time line above this message is shown; set only by setHasTime.
     */
    private boolean hasTime;

    protected final String TAG = Message.class.getSimpleName();

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * 获取消息
     */
    public TIMMessage getMessage() {
        return message;
    }

    //展示消息
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    //保存消息
    public abstract void save();

    //消息摘要
    public abstract String getSummary();

    /**
     * Picks the bubble container by sender side and prepares the row around it. Own messages use
     * the right panel and others the left. In group chats the sender line shows the name card,
     * else the nickname, else the raw sender id. The time text is set on every call but is visible
     * only when hasTime is true.
     */
    public ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder){

        if (hasTime){
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.systemMessage.setVisibility(View.GONE);
        }
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));

        showDesc(viewHolder);

        if(message.isSelf()){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        }else{
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            if (message.getConversation().getType() == TIMConversationType.Group) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                String name = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    name = message.getSenderGroupMemberProfile().getNameCard();
                }
                if (name.equals("") && message.getSenderProfile() != null) {
                    name = message.getSenderProfile().getNickName();
                }
                if (name.equals("")) {
                    name = message.getSender();
                }
                viewHolder.sender.setText(name);
            } else {
                viewHolder.sender.setVisibility(View.GONE);
            }
            return viewHolder.leftMessage;
        }
    }

    /**
     * Toggles the sending and error markers from the SDK status; any other status leaves both
     * markers untouched.
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder){
        switch (message.status()){
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    /**
     * 返回消息被撤回的摘要
     */
    String getRevokeSummary(){
        // Returns null when the message is not revoked, so callers use it both as the check and as
        // the text. In groups the name is the own nickname for self, else the name card, nickname,
        // then sender id. One-to-one chats use the own nickname, the friend profile name, or the
        // sender id.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            String name = "";
            if (message.getConversation().getType() == TIMConversationType.Group) {
                if (isSelf()){
                    name = UserManager.getInstance().getNickName();
                }else{
                    if (message.getSenderGroupMemberProfile() != null){
                        name = message.getSenderGroupMemberProfile().getNameCard();
                    }
                    if (name.equals("") && message.getSenderProfile() != null){
                        name = message.getSenderProfile().getNickName();
                    }
                    if (name.equals("")){
                        name = message.getSender();
                    }
                }
                return name + " 撤回了一条消息";
            }else{
                if (isSelf()){
                    name = UserManager.getInstance().getNickName();
                } else {
                    FriendProfile profile = FriendshipInfo.getInstance().getProfile(message.getSender());
                    if (profile == null) {
                        name = message.getSender();
                    } else {
                        name = profile.getName();
                    }
                }
                return name + " 撤回了一条消息";
            }
        }
        return null;
    }

    /**
     * Deletes this message through the SDK extension wrapper around it.
     */
    public void remove(){
        TIMMessageExt ext = new TIMMessageExt(message);
        ext.remove();
    }


    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * Shows the time line for the first message, where there is no previous one, or when the gap
     * to the previous message is over 300 timestamp units. A previous message at 1000 and this one
     * at 1301 give 301 and show it; 1300 gives 300 and hides it.
     */
    public void setHasTime(TIMMessage lastMessage) {
        if (lastMessage == null){
            hasTime = true;
        }else{
            long diff = this.message.timestamp() - lastMessage.timestamp();
            if (diff > 5 * 60) {
                hasTime = true;
            } else {
                hasTime = false;
            }
        }

    }

    public boolean isSendFail(){
        if (message.status() == TIMMessageStatus.SendFail){
            return true;
        }
        return false;
    }

    /**
     * Each getBubbleView call re-runs the row layout but returns the same side's container, so
     * both steps act on the current bubble.
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder){
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 检测消息是否被撤回，如果被撤回了，则显示撤回的消息，并且返回true
     */
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Puts getSummary into the system line, and subclasses such as LocalMessage fill it from
        // getRevokeSummary when revoked.
        if (message.status() == TIMMessageStatus.HasRevoked){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }else{
            return false;
        }
    }

    /**
     * Never returns null; a missing sender becomes the empty string.
     */
    public String getSender(){
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Writes to the right-side description view whichever side the message is on.
     */
    private void showDesc(ChatAdapter.ViewHolder viewHolder){
        if (desc == null || desc.equals("")){
            viewHolder.rightDesc.setVisibility(View.GONE);
        }else{
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        }
    }

    /**
     * Sets the owner badge, then the avatar image and its click action. A tap on your own avatar
     * opens MineDetailActivity. In groups the image comes from the UsershipInfo cache, with an
     * empty URL when the profile is not loaded, and a tap first fetches user details over the
     * network. In one-to-one chats the image comes from FriendshipInfo and a tap opens
     * UserDetailActivity with type 0 directly.
     */
    public void showAvatar(ChatAdapter.ViewHolder viewHolder){

        setGroupOwner(viewHolder, message);

        if (isSelf()) {
            CommUtils.setImage(UserManager.getInstance().getIcon(), viewHolder.rightAvatar);
            viewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext != null) {
                        Intent intent = new Intent(mContext , MineDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            if (message.getConversation().getType() == TIMConversationType.Group) {
                TIMUserProfile userProfile = UsershipInfo.getInstance().getProfile(message.getSender());
                if (userProfile != null) {
                    CommUtils.setImage(userProfile.getFaceUrl(), viewHolder.leftAvatar);
                } else {
                   CommUtils.setImage("", viewHolder.leftAvatar);
                }
                viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GetUserDetailPage getUserDetailPage = new GetUserDetailPage(new BaseHttpUtils.HttpCallBack<UserDetailData>() {
                            @Override
                            public void onSuccess(UserDetailData userDetailData) {
                                // Type is 0 for friends, 1 for locked non-friends, 2 otherwise.
                                // isMyFriend "1" gives 0 whatever isLocked holds; any other
                                // isMyFriend with isLocked "2" gives 1.
                                int type = 2; //0 好友 1 锁定
                                if (userDetailData.isMyFriend.equals("1")) {
                                    type = 0;
                                }
                                if (type == 2 && userDetailData.isLocked.equals("2")) {
                                    type = 1;
                                }
                                if (mContext != null) {
                                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                                    intent.putExtra("id", message.getSender());
                                    intent.putExtra("type", type);
                                    mContext.startActivity(intent);
                                }
                            }

                            // A failed request is ignored, so the tap opens nothing.
                            @Override
                            public void onFailure(String errCode, String errMsg) {

                            }
                        });
                        getUserDetailPage.post(getUserDetailPage.getParams(message.getSender()));

                    }
                });

            } else {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(message.getSender());
                if (profile != null) {
                    CommUtils.setImage(profile.getAvatarUrl(), viewHolder.leftAvatar);
                } else {
                    CommUtils.setImage("", viewHolder.leftAvatar);
                }
                viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext != null) {
                            Intent intent = new Intent(mContext, UserDetailActivity.class);
                            intent.putExtra("id", message.getSender());
                            intent.putExtra("type", 0);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only group messages touch the owner badges. The owner id comes from GroupInfo for this
     * group's peer id and is compared with the sender id.
     */
    private void setGroupOwner(ChatAdapter.ViewHolder viewHolder, TIMMessage message) {
        if(message.getConversation().getType() == TIMConversationType.Group){//群消息
            String owner = GroupInfo.getInstance().getOwnerID(message.getConversation().getPeer());
            if(owner.equals(message.getSender())){//判断是不是群主
                if (isSelf()){
                    viewHolder.rightOwner.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.leftOwner.setVisibility(View.VISIBLE);
                }
            }else {//非群主就会把标识状态栏设置为隐藏
                if (isSelf()){
                    viewHolder.rightOwner.setVisibility(View.GONE);
                }else {
                    viewHolder.leftOwner.setVisibility(View.GONE);
                }
            }
        }
    }

}
