/*
 * Holds a title string and an int res value for one entry, both public and set once in the
 * constructor.
 */
package com.dratemex.boogoo.ui.view;

public class ShareData {
	public String title;
	public int res;
	
	public ShareData(String title,int res){
		this.title = title;
		this.res = res;
	}
}
