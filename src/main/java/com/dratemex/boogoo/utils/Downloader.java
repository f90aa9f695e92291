/*
 * Contract for copying a URL's content into a given output stream.
 */
package com.dratemex.boogoo.utils;

import java.io.OutputStream;

public interface Downloader {
    boolean downloadToLocalStreamByUrl(String url, OutputStream outputStream);
}
