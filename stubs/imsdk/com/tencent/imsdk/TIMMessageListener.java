// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

import java.util.List;

/** Told on the main thread of the messages other users sent to the logged-in user. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
