/*
 * Turns a blog listing response into BlogData objects: each element of page.list goes into list,
 * and a top-level hots array goes into hots. Each element is handed to BlogData.parse.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogListData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public ArrayList<BlogData> list;
	public ArrayList<BlogData> hots;
	
	/**
	 * list is created here so callers can iterate it even when the response has no page object;
	 * hots is left null until parse sees a hots array.
	 */
	public BlogListData()
	{
		list = new ArrayList<BlogData>();
	}
	
	public void parse(JSONObject json)
	{
		JSONObject pageObj = JsonUtils.getJSONObject(json, "page");
		if (pageObj != null)
		{
			JSONArray listArr = JsonUtils.getJSONArray(pageObj, "list");
			
			if (listArr != null)
			{
				for (int i=0; i<listArr.length(); i++)
				{
					BlogData b = new BlogData();
					JSONObject obj = JsonUtils.getObjFromArray(listArr, i);
					b.parse(obj);
					list.add(b);
				}
			}
		}
		
		
		JSONArray hotsArr = JsonUtils.getJSONArray(json, "hots");
		
		if (hotsArr != null)
		{
			// hots is replaced on each parse that finds the array, whereas list is only appended
			// to, so a second parse on the same instance adds its page entries after the earlier
			// ones.
			hots = new ArrayList<BlogData>();
			for (int i=0; i<hotsArr.length(); i++)
			{
				BlogData b = new BlogData();
				JSONObject obj = JsonUtils.getObjFromArray(hotsArr, i);
				b.parse(obj);
				hots.add(b);
			}
		}
		
	}
	
}
