// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

import org.json.JSONObject;

public class TIMGroupDetailInfo {
    String groupId;
    String groupName;
    String faceUrl;
    String groupOwner;
    String groupType;
    long memberNum;
    TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupDetailInfo(JSONObject o) {
        groupId = o.optString("id");
        groupName = o.optString("name");
        faceUrl = o.optString("face");
        groupOwner = o.optString("owner");
        groupType = o.optString("groupType");
        memberNum = o.optLong("memberNum");
        recvOpt = TIMGroupReceiveMessageOpt.valueOf(o.optString("recvOpt", "ReceiveAndNotify"));
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupType() {
        return groupType;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** The logged-in user's receive option in this group (ReceiveAndNotify when not a member). */
    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}
