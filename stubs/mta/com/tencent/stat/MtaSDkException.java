// Plain stand-in for the Tencent MTA statistics SDK, which can't be had here: own code, written
// from the app's calls. The checked exception StatService.startStatService declares.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
