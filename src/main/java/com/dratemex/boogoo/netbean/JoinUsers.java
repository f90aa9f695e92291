/*
 * Lists the users who joined a trip. travelPkid and joinNumber are read as strings, and each
 * element of the users array becomes an ActionJoins through its parse method.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//参加人员
public class JoinUsers  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String travelPkid;
	public String joinNumber;
	public ArrayList<ActionJoins> users;
	
	public JoinUsers()
	{
		travelPkid = "";
		joinNumber = "";
	}
	
	public void parse(JSONObject json)
	{
		travelPkid = JsonUtils.getString(json, "travelPkid");
		joinNumber = JsonUtils.getString(json, "joinNumber");
		
		JSONArray userArr = JsonUtils.getJSONArray(json, "users");
		if (userArr != null)
		{
			// users stays null when the response lacks the array, so callers must null-check it;
			// an empty array gives an empty list.
			users = new ArrayList<ActionJoins>();
			
			for (int i=0; i<userArr.length(); i++)
			{
				ActionJoins item = new ActionJoins();
				JSONObject userObj = JsonUtils.getObjFromArray(userArr, i);
				item.parse(userObj);
				users.add(item);
				
			}
		}
		
		
	}
}
