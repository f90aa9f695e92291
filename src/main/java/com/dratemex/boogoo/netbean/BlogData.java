/*
 * Serializable bean for one blog entry, with parse copying each field as a string from the
 * same-named JSON key.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BlogData implements Serializable{
    /**
     * Fixed serial version, so stored copies stay readable as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    
    public String content = "";
    public String isAllowComment = "";
    public String title = "";
    public String desc = "";
    public String thumbnail = "";//缩略图
    public String visitNumber = "";
    public String pkid = "";
    public String commentNumber = "";
    public String praiseNumber = "";//点赞
    public String isPraised = "";//是否点赞
    public String pubDate = "";
    
    /**
     * Counts such as visitNumber, commentNumber and praiseNumber, and flags such as isPraised and
     * isAllowComment, stay strings; callers convert them when they need numbers or booleans.
     */
    public void parse(JSONObject jo){
        content = JsonUtils.getString(jo, "content");
        isAllowComment = JsonUtils.getString(jo, "isAllowComment");
        title = JsonUtils.getString(jo, "title");
        desc = JsonUtils.getString(jo, "desc");
        thumbnail = JsonUtils.getString(jo, "thumbnail");
        visitNumber = JsonUtils.getString(jo, "visitNumber");
        pkid = JsonUtils.getString(jo, "pkid");
        commentNumber = JsonUtils.getString(jo, "commentNumber");
        praiseNumber = JsonUtils.getString(jo, "praiseNumber");
        isPraised = JsonUtils.getString(jo, "isPraised");
        pubDate = JsonUtils.getString(jo, "pubDate");
    }
}
