/*
 * Shows a city picker in a dialog with a done button and a close button, and reports the choice
 * through a caller-supplied CityListener. The layout and picker are bound in onCreate, after which
 * getCity and getCityId read the picker's current selection. The dialog does not dismiss itself on
 * either button, so that is left to the listener.
 */
package com.ralvatia.niupu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.city.CityPicker;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.entity.AllCityEntity;

import java.util.ArrayList;

public class CityDialog extends Dialog
{
	CityListener			mCityListener;
	Context						mContext;
	CityPicker citypicker;
	Button btn_city_done;
	Button btn_city_close;
	
	public interface CityListener
	{
		void leftButtonClick();
		void rightButtonClick();
	}
	
	private ArrayList<AllCityEntity.CityInfoFirst>		list					= new ArrayList<AllCityEntity.CityInfoFirst>();
	
	public CityDialog(Context context)
	{
		super(context); 		
		this.mContext = context;
	}
	
	public CityDialog(Context context, int theme)
	{
		super(context, theme);
		this.mContext = context;
	}
	
	public void setListener(CityListener myDialogListener)
	{
		// Must be set before the user taps a button, since both click handlers call it without a
		// null check.
		mCityListener = myDialogListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city);
		btn_city_done = (Button)findViewById(R.id.btn_city_done);
		btn_city_close = (Button)findViewById(R.id.btn_city_close);
		citypicker = (CityPicker)findViewById(R.id.citypicker); 
		btn_city_done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Done maps to rightButtonClick, and close maps to leftButtonClick.
				mCityListener.rightButtonClick();
			}
		});
		btn_city_close.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mCityListener.leftButtonClick();
			}
		});
	}
	
	 /**
     * 获取当前选中的城市
     *
     * @return  返回当前选中的城市
     */
    public String getCity(){
    	// Logs the selected city code before returning the city's name. citypicker is bound in
    	// onCreate, so this needs the dialog to have been created first.
    	NiuPuLog.e("getCityId", ""+citypicker.getCity_code_string());
        return citypicker.getCity_string();
    }
    
    public String getCityId(){
    	return citypicker.getCity_code_string();
    }
}
