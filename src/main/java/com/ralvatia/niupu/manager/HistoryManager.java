/*
 * Keeps recent search terms, newest first, in the "search_history" preference as one string of
 * entries, each ending in ";". addHistory edits the in-memory list, saves it, and reloads it from
 * storage so that memory matches what was written. clearHistory empties storage and reloads in the
 * same way.
 */
package com.ralvatia.niupu.manager;

import android.content.Context;

import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager
{
	
	private Context					mContext;
	private ArrayList<String>	mData;
	
	public HistoryManager(Context context)
	{
		this.mContext = context;
		
		initData();
	}
	
	// history is stored as one string of ";"-terminated entries
	private void initData()
	{
		mData = new ArrayList<String>();
		String data = MySharedPreferencesMgr.getString("search_history", "");
		NiuPuLog.e("log", data);
		if (data != null && data.trim().length() > 0)
		{
			while (data.contains(";"))
			{
				// Takes the text before the first ";" and removes it along with its separator, so
				// "a;b;" yields a, then b.
				String history = data.substring(0, data.indexOf(";"));
				data = data.substring(data.indexOf(";") + 1);
				mData.add(history);
			}
		}
	}
	
	public ArrayList<String> getData()
	{
		return mData;
	}
	
	public void addHistory(String history)
	{
		if (mData == null)
		{
			mData = new ArrayList<String>();
		}
		// Dropping the sixth entry before adding keeps the list at six at most: six stored plus
		// one new gives six, with the oldest gone.
		if (mData.size() >= 6)
		{
			mData.remove(5);
		}
		for(int i =0;i<mData.size();i++){
			if(history.trim().equals(mData.get(i).trim())){
				mData.remove(i);
			}
		}
		// The new term goes first, so the list runs from newest to oldest.
		mData.add(0,history);
		saveHistory(mData);
		initData();
	}
	
	private void saveHistory(List<String> data)
	{
		String history = "";
		for (int i = 0; i < data.size(); i++)
		{
			history += data.get(i) + ";";
		}
		MySharedPreferencesMgr.setString("search_history",history);
	}
	
	public void clearHistory()
	{
		MySharedPreferencesMgr.setString("search_history","");
		initData();
	}

	public int getHistorySize()
	{
		return mData.size();
	}
	
}
