/*
 * Groups three static SetImage overloads, each taking a target ImageView and a URL, alongside a
 * SHOW_IMAGE flag fixed at true.
 */
package com.dratemex.boogoo.utils;

import android.os.Handler;
import android.widget.ImageView;

public class ImageLoaderUtils
{
	public static final boolean SHOW_IMAGE = true;

	public static void SetImage(ImageView iv, String url, int type)
	{

	}
	public static void SetImage(ImageView iv, String url, int type, Handler imageHandler)
	{

	}

	public static void SetImage(ImageView iv, String url, int width, int height)
	{

	}

}
