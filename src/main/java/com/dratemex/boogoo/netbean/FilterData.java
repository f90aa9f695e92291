/*
 * Builds the three dropdown lists for search filtering from the JSON arrays items, prices and
 * times. Each array element becomes a FilterItemData through its own parse, and the three loops
 * work the same way on different keys.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//检索条件参数
public class FilterData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<FilterItemData> items; //"items" : [],//内容下拉选
	
	public ArrayList<FilterItemData> prices; //prices ：就是price，价格下拉选
	public ArrayList<FilterItemData> times; 	//times ：就是time，时间下拉选
	/**
	 * All three lists stay null until parse finds the matching array, so callers must check for
	 * null before use.
	 */
	public FilterData()
	{
	}
	
	public void parse(JSONObject json)
	{
		JSONArray itemArr = JsonUtils.getJSONArray(json, "items"); 
		if (itemArr != null)
		{
			// A present but empty items array gives an empty list rather than null, which lets
			// callers tell an absent key from an empty one.
			items = new ArrayList<FilterItemData>();
			
			for (int i=0; i<itemArr.length(); i++)
			{
				FilterItemData item = new FilterItemData();
				JSONObject itemObj = JsonUtils.getObjFromArray(itemArr, i);
				item.parse(itemObj);
				items.add(item);
				
			}
		}
		
		JSONArray priceArr = JsonUtils.getJSONArray(json, "prices");
		if (priceArr != null)
		{
			// Same pattern as items: this list exists only if prices is in the response.
			prices = new ArrayList<FilterItemData>();
			
			for (int i=0; i<priceArr.length(); i++)
			{
				FilterItemData item = new FilterItemData();
				JSONObject itemObj = JsonUtils.getObjFromArray(priceArr, i);
				item.parse(itemObj);
				prices.add(item);
				
			}
		}
		
		JSONArray timeArr = JsonUtils.getJSONArray(json, "times");
		if (timeArr != null)
		{
			times = new ArrayList<FilterItemData>();
			
			for (int i=0; i<timeArr.length(); i++)
			{
				FilterItemData item = new FilterItemData();
				JSONObject itemObj = JsonUtils.getObjFromArray(timeArr, i);
				item.parse(itemObj);
				times.add(item);
				
			}
		}
		
		
	}
}
