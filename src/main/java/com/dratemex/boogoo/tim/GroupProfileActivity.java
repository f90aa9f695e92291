/*
 * Shows the settings screen of one chat group: its logo, name and member count, a member list row,
 * a mute switch, and a row for quitting or transferring ownership. onCreate registers with
 * EventBus, finds the views, starts the detail fetch through GroupInfoPresenter and wires the
 * click handlers. The presenter answers through showGroupInfo, which fills ownerID and type. The
 * handlers depend on that answer: isManager compares ownerID with the current user, and a row tap
 * is ignored while type is still empty. A "refresh_group" event repeats the fetch.
 */
package com.dratemex.boogoo.tim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.SetGroupOwnerActvity;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.presenter.GroupInfoPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class GroupProfileActivity extends BaseFragmentActivity implements GroupInfoView {

    private TextView tv_name,tv_person,tv_out;
    private ImageView iv_logo,tv_switch,iv_out;
    private String identify;
    private TIMGroupDetailInfo info;
    private String ownerID;
    private String type;
    private View layout_person,layout_disturb,layout_out;
    /**
     * isInGroup is read from the GroupInfo cache and tells the presenter whether the current user
     * belongs to the group.
     */
    private boolean isGroupOwner,isInGroup;//是群主
    private GroupInfoPresenter viewPresenter;
    /**
     * True while the user has chosen not to be notified; showGroupInfo sets it from the cached
     * message option, and each switch tap flips it.
     */
    private boolean disturb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        EventBus.getDefault().register(this);//注册EventBus
        initTitle();
        initView();
        initData();
        initListener();
    }

    private void initTitle(){
        initTitleBar();
        setTitle("群设置");
    }

    private void initData(){
        // Runs on create and again on each refresh event, so the wait dialog and the fetch repeat
        // and a fresh presenter replaces the old one.
        identify = getIntent().getStringExtra("identify");
        isInGroup = GroupInfo.getInstance().isInGroup(identify);
        showWaitDialog("加载中");
        viewPresenter = new GroupInfoPresenter(this, Collections.singletonList(identify),isInGroup);
        viewPresenter.getGroupDetailInfo();
    }

    private void initListener(){
        layout_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty type means no group details have arrived yet; showGroupInfo sets type
                // after ownerID, so passing this check means isManager compares against a loaded
                // owner value.
                if(TextUtils.isEmpty(type)) return;
                Intent intentGroupMem = new Intent(GroupProfileActivity.this, GroupMembersActivity.class);
                intentGroupMem.putExtra("id", identify);
                intentGroupMem.putExtra("type", type);
                // isManager decides whether the member list opens in management mode or in
                // view-only mode.
                intentGroupMem.putExtra("isManager", isManager());
                startActivity(intentGroupMem);
            }
        });
        layout_disturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member entry being changed is the current user's own entry in this group,
                // keyed by their pkid.
                TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(identify, UserManager.getInstance().getPkid());
                // The flag and icon flip before the server call; an error flips them back.
                // message_open means notifications are off.
                if(disturb){
                    disturb = false;
                    tv_switch.setImageResource(R.drawable.message_close);
                    // Unmuting asks the server for ReceiveAndNotify.
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                }else {
                    disturb = true;
                    tv_switch.setImageResource(R.drawable.message_open);
                    // Muting uses ReceiveNotNotify, so messages still arrive but without a
                    // notification.
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                }
                TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        disturb = !disturb;
                        tv_switch.setImageResource(disturb ? R.drawable.message_open : R.drawable.message_close);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        });

        layout_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Owners are not offered quitting here; they are sent to transfer ownership
               // instead. Like the member row, taps before the details load are ignored.
               if(TextUtils.isEmpty(type)) return;
               if(isManager()){
                   Intent intentGroupMem = new Intent(GroupProfileActivity.this, SetGroupOwnerActvity.class);
                   intentGroupMem.putExtra("id", identify);
                   startActivity(intentGroupMem);
               }else {
                   // The custom layout is set on the dialog's window after show(), and the message
                   // and both buttons are looked up inside that layout.
                   final AlertDialog alertDialog = new AlertDialog.Builder(GroupProfileActivity.this).create();
                   alertDialog.show();
                   Window window = alertDialog.getWindow();
                   window.setContentView(R.layout.dialog_default);
                   TextView tv_msg = (TextView)window.findViewById(R.id.tv_msg);
                   TextView tv_no = (TextView)window.findViewById(R.id.tv_no);
                   TextView tv_yes = (TextView)window.findViewById(R.id.tv_yes);
                   tv_msg.setText("确定要退群吗？退出之后就再也进不来了，你要三思啊！");
                   tv_no.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           alertDialog.dismiss();
                       }
                   });
                   tv_yes.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           alertDialog.dismiss();
                           GroupManagerPresenter.quitGroup(identify, new TIMCallBack() {
                               @Override
                               public void onError(int i, String s) {
                                   Toast.makeText(GroupProfileActivity.this, s, Toast.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onSuccess() {
                                   // After a successful quit, the main screen opens and this one
                                   // closes. A quit error shows its message and leaves the screen.
                                   Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                   startActivity(intent);
                                   finish();
                               }
                           });
                       }
                   });
               }
            }
        });
    }

    private void initView(){
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person = (TextView) findViewById(R.id.tv_person);
        layout_disturb = findViewById(R.id.layout_disturb);
        layout_person = findViewById(R.id.layout_person);
        layout_out = findViewById(R.id.layout_out);
        tv_switch = (ImageView)findViewById(R.id.tv_switch);
        iv_out = (ImageView)findViewById(R.id.iv_out);
        tv_out = (TextView)findViewById(R.id.tv_out);
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupInfos) {
        hideWaitDialog();
        // Only the first entry is used, matching the single id given to the presenter; an empty
        // list would throw here.
        info = groupInfos.get(0);
        CommUtils.setImage(info.getFaceUrl(),iv_logo);
        isGroupOwner = info.getGroupOwner().equals(UserManager.getInstance().getPkid());
        // ownerID comes from the GroupInfo cache, not from the detail just received, and isManager
        // and the row labels below depend on it.
        ownerID = GroupInfo.getInstance().getOwnerID(identify);
        type = info.getGroupType();
        // Example: a group named Hiking with 12 members is shown as Hiking(12).
        tv_name.setText(info.getGroupName()+"("+info.getMemberNum()+")");
        if(isManager()){
            tv_person.setText("群成员管理");
            tv_out.setText("群主管理权转让");
            iv_out.setVisibility(View.VISIBLE);
        }else {
            tv_person.setText("查看群成员");
            tv_out.setText("退群");
            iv_out.setVisibility(View.GONE);
        }
        // The mute icon is set only when the cache says the user is in the group; otherwise the
        // icon and the flag keep their previous values.
        if(GroupInfo.getInstance().isInGroup(identify)) {
            // NotReceive and ReceiveNotNotify both show as muted, so the next tap from either
            // state switches to ReceiveAndNotify.
            switch (GroupInfo.getInstance().getMessageOpt(identify)) {
                case NotReceive:
                    tv_switch.setImageResource(R.drawable.message_open);
                    disturb = true;
                    break;
                case ReceiveAndNotify:
                    tv_switch.setImageResource(R.drawable.message_close);
                    disturb = false;
                    break;
                case ReceiveNotNotify:
                    tv_switch.setImageResource(R.drawable.message_open);
                    disturb = true;
                    break;
            }
        }
    }

    private boolean isManager(){
        // Compares the cached owner id with the current user's pkid, so it must not run before
        // showGroupInfo has set ownerID.
        return ownerID.equals(UserManager.getInstance().getPkid());
    }

    /**
     * EventBus finds this method by its name and delivers String events to it on the main thread;
     * only "refresh_group" reloads the group details.
     */
    public void onEventMainThread(String event) {
        if(event.equals("refresh_group")){
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the bus stops delivering
        // events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
