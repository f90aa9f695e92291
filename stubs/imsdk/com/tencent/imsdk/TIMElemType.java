// Stand-in for the Tencent IM SDK, which can't be had here: own code, written from the app's calls.
package com.tencent.imsdk;

public enum TIMElemType {
    Custom, File, GroupTips, Image, Sound, Text, Face, Video, UGC, Location
}
