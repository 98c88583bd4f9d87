/*
 * Keeps the user's followed anchors as an in-memory list mirrored to the "care_anchor" preference
 * as a JSON array. The constructor loads the list once. addCare and removeCare change the list and
 * rewrite the whole array, while hasCared and getSize read only memory. Entries are matched by
 * user_id.
 */
package com.ralvatia.niupu.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.entity.AnchorCare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CareManager
{
	
	private Context					mContext;
	private ArrayList<AnchorCare>	mData;
	
	public CareManager(Context context)
	{
		this.mContext = context;
		
		initData();
	}
	
	private void initData()
	{
		mData = new ArrayList<AnchorCare>();
		String data = MySharedPreferencesMgr.getString("care_anchor", "");
		NiuPuLog.e("log", data);
		// A missing or blank preference leaves an empty list rather than null.
		if (data != null && data.trim().length() > 0)
		{
			JSONArray array;
			try
			{
				array = new JSONArray(data);
				if (array != null)
				{
					mData = new ArrayList<AnchorCare>();
					for (int i = 0; i < array.length(); i++)
					{
						// getLong throws when user_id is missing, which ends parsing in the catch
						// below. Entries read before that point stay in the list.
						long user_id = array.getJSONObject(i).getLong("user_id");
						// fastjson leaves out a null name or picture, so a missing one reads as null
						String user_name = array.getJSONObject(i).optString("user_name", null);
						String user_pic = array.getJSONObject(i).optString("user_pic", null);
						AnchorCare entity = new AnchorCare(user_id, user_name, user_pic);
						mData.add(entity);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<AnchorCare> getList()
	{
		// Returns the live list, so changes made through it are not stored until addCare,
		// removeCare or saveJson writes the array.
		return mData;
	}
	
	public void addCare(AnchorCare mAnchorCare)
	{
		if (mData == null)
		{
			mData = new ArrayList<AnchorCare>();
		}
		// Appends without checking hasCared, then rewrites the whole stored array.
		mData.add(mAnchorCare);
		MySharedPreferencesMgr.setString("care_anchor", JSON.toJSONString(mData));
	}
	
	public void removeCare(long user_id)
	{
		if (mData != null && mData.size() > 0)
		{
			for (int i = 0; i < mData.size(); i++)
			{
				if (user_id == mData.get(i).user_id)
				{
					// Only the first entry with a matching user_id is removed, and storage is
					// rewritten only when one is found.
					mData.remove(i);
					saveJson(mData);
					break;
				}
			}
		}
	}
	
	public int getSize()
	{
		return mData == null ? 0 : mData.size();
	}
	
	public void saveJson(List<AnchorCare> data)
	{
		MySharedPreferencesMgr.setString("care_anchor", JSON.toJSONString(data));
	}
	
	public boolean hasCared(long user_id)
	{
		if (mData != null && mData.size() > 0)
		{
			for (int i = 0; i < mData.size(); i++)
			{
				if (user_id == mData.get(i).user_id)
				{
					return true;
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}
}
