// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCore;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Removes the message from this user's history at the backend. */
    public boolean remove() {
        return IMCore.remove(message);
    }
}
