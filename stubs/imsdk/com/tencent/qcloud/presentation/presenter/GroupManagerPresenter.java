// Stand-in for the IM demo's presentation module (com.tencent.qcloud.presentation), which can't be had here: own code, written from the app's calls.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

public class GroupManagerPresenter {
    public static void quitGroup(String groupId, TIMCallBack cb) {
        TIMGroupManagerExt.getInstance().quitGroup(groupId, cb);
    }
}
