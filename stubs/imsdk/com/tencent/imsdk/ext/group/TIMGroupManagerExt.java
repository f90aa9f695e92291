// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The backend's groups: details, members, a member's silence and receive option, owner transfer, quit. */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    /** The groups the logged-in user is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        IMCore.callFor("/im/group/list", details(cb));
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        IMCore.callFor("/im/group/info", details(cb), "ids", android.text.TextUtils.join(",", groupIds));
    }

    private static TIMValueCallBack<JSONObject> details(final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        return new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                List<TIMGroupDetailInfo> list = new ArrayList<>();
                JSONArray a = o.optJSONArray("list");
                for (int i = 0; a != null && i < a.length(); i++) list.add(new TIMGroupDetailInfo(a.optJSONObject(i)));
                cb.onSuccess(list);
            }
        };
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMCore.callFor("/im/group/members", new TIMValueCallBack<JSONObject>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(JSONObject o) {
                cb.onSuccess(IMCore.members(o.optJSONArray("list")));
            }
        }, "groupId", groupId);
    }

    /** Silence (owner only, on another member) and receive option (own) as the param was given them. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        IMCore.call("/im/group/member/modify", cb, "groupId", param.groupId, "user", param.identifier,
                "silence", param.silence == null ? null : String.valueOf(param.silence),
                "recvOpt", param.recvOpt == null ? null : param.recvOpt.name());
    }

    public void modifyGroupOwner(String groupId, String newOwner, TIMCallBack cb) {
        IMCore.call("/im/group/owner", cb, "groupId", groupId, "owner", newOwner);
    }

    /** The owner can't quit. */
    public void quitGroup(String groupId, TIMCallBack cb) {
        IMCore.call("/im/group/quit", cb, "groupId", groupId);
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        Long silence;
        TIMGroupReceiveMessageOpt recvOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        /** Seconds from now; 0 lifts the silence. */
        public void setSilence(long seconds) {
            silence = seconds;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            recvOpt = opt;
        }
    }
}
