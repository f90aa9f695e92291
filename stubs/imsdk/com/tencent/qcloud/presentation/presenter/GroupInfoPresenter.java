// Stand-in for the IM demo's presentation module (com.tencent.qcloud.presentation), which can't be had here: own code, written from the app's calls.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.List;

public class GroupInfoPresenter {
    private final GroupInfoView view;
    private final List<String> groupIds;

    /** isInGroup changes nothing here: the backend gives any group's details. */
    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
    }

    /** Shows the details when the backend knew at least one of the groups; errors show nothing. */
    public void getGroupDetailInfo() {
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> list) {
                if (!list.isEmpty()) view.showGroupInfo(list);
            }
        });
    }
}
