// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {
    String identifier;
    long shutupTime;

    public String getIdentifier() {
        return identifier;
    }

    /** Seconds the member is silenced for; 0 when a silence was lifted. */
    public long getShutupTime() {
        return shutupTime;
    }
}
