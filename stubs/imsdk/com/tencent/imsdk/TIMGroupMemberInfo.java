// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    String user;
    String nameCard = "";
    long silenceSeconds;

    public String getUser() {
        return user;
    }

    /** The name the member set for this group; always "" here (the app sets none). */
    public String getNameCard() {
        return nameCard;
    }

    /** Seconds left of the member's silence; 0 when the member may speak. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }
}
