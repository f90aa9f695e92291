/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dratemex.boogoo.local;

public class LocationUtils {
		
}
