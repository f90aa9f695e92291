/*
 * Holds the key string deviceId as one shared constant.
 */
package com.dratemex.boogoo.utils;

public class SPConstant {

    public static final String DEVICE_ID = "deviceId";

}
