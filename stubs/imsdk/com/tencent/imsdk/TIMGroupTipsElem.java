// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A notice the backend puts into a group when its members change (e.g. silenced, quit). */
public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsType tipsType;
    Map<String, TIMGroupMemberInfo> changed = new LinkedHashMap<>();
    List<TIMGroupTipsElemMemberInfo> members = new ArrayList<>();

    TIMGroupTipsElem() {
        super(TIMElemType.GroupTips);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changed;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return members;
    }
}
