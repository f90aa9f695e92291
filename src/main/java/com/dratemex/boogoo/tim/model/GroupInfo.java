package com.dratemex.boogoo.tim.model;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The groups the logged-in user is in, as the IM last listed them. Lookups of a group not in the
 * list answer "" (and ReceiveAndNotify). A "refresh_group" event reloads the list; the instance
 * registers for it when made, so it hears the event before the screens opened later.
 */
public class GroupInfo {

    private static GroupInfo instance;
    private List<TIMGroupDetailInfo> groups = new ArrayList<>();

    private GroupInfo() {
        EventBus.getDefault().register(this);
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * Reloads the list; done (may be null) runs once it is in. Errors keep the old list.
     */
    public void refresh(final Runnable done) {
        TIMGroupManagerExt.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> list) {
                groups.clear();
                groups.addAll(list);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    public List<TIMGroupDetailInfo> getGroups() {
        return groups;
    }

    private TIMGroupDetailInfo find(String groupId) {
        for (TIMGroupDetailInfo info : groups) {
            if (info.getGroupId().equals(groupId)) {
                return info;
            }
        }
        return null;
    }

    public boolean isInGroup(String groupId) {
        return find(groupId) != null;
    }

    public String getGroupName(String groupId) {
        TIMGroupDetailInfo info = find(groupId);
        return info == null ? "" : info.getGroupName();
    }

    public String getAvatarUrl(String groupId) {
        TIMGroupDetailInfo info = find(groupId);
        return info == null ? "" : info.getFaceUrl();
    }

    public String getOwnerID(String groupId) {
        TIMGroupDetailInfo info = find(groupId);
        return info == null ? "" : info.getGroupOwner();
    }

    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        TIMGroupDetailInfo info = find(groupId);
        return info == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : info.getRecvOpt();
    }

    public void onEventMainThread(String event) {
        if (event.equals("refresh_group")) {
            refresh(null);
        }
    }
}
