// Stand-in for the IM demo's presentation module (com.tencent.qcloud.presentation), which can't be had here: own code, written from the app's calls.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> groupInfos);
}
