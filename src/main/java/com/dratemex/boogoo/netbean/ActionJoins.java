/*
 * Serializable pkid and headPortrait pair for one entry of ActionDetailData's users list, copied
 * by parse from the JSON keys of the same names.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionJoins implements Serializable{
    private static final long serialVersionUID = 1L;

    public String pkid = "";
    public String headPortrait = "";//头像
    
    public void parse(JSONObject jo){
    	pkid = JsonUtils.getString(jo, "pkid");
    	headPortrait = JsonUtils.getString(jo, "headPortrait");
    }
}
