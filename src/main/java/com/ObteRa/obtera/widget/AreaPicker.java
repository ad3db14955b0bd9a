/*
 * Wraps a province wheel and a city wheel in one linear layout. Inflation adds the wheels, and
 * setAreaDatas then fills them from the helper and starts on the first province. When a province
 * scroll ends on a new index, the city wheel reloads with that province's cities.
 */
package com.ObteRa.obtera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.helper.AreaHelper;

import java.util.ArrayList;

public class AreaPicker extends LinearLayout
{
	private WheelView mProvincePicker;
	private WheelView mCityPicker;
	
	/**
	 * Starts at -1, so the first finished scroll always counts as a change.
	 */
	private int mCurrProvinceIndex=-1;
	private int mTemCityIndex=-1;
	
	public AreaPicker(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
    public AreaPicker(Context context)
    {
    	this(context,null);
    }
    
	/**
	 * Looks up the wheels by id, so call it only after inflation.
	 */
	public void setAreaDatas(final AreaHelper helper)
	{
		final ArrayList<String> provinceLists=helper.getAllProvince();
		mProvincePicker=(WheelView) findViewById(R.id.province);
		mCityPicker=(WheelView) findViewById(R.id.city);
		mProvincePicker.setData(provinceLists);
		mProvincePicker.setDefault(0);
		// Throws if the helper returns no provinces, since get(0) fails on an empty list.
		String tmpProvince=provinceLists.get(0);
		ArrayList<String> tmpCities=helper.getCityFromProvince(tmpProvince);
		mCityPicker.setData(tmpCities);
		mCityPicker.setDefault(0);
		
		mProvincePicker.setOnSelectListener(new WheelView.OnSelectListener() 
		{
			@Override
			public void endSelect(int id,String selectedText) 
			{
				if(!selectedText.equals("") && selectedText!=null)
				{
					if(mCurrProvinceIndex!=id)
					{
						mCurrProvinceIndex=id;
						String selectProvince = mProvincePicker.getSelectedText();
						if(selectProvince!= null && !selectProvince.equals(""))
						{
							// The wheel index also indexes provinceLists, so both must hold the
							// same order.
							ArrayList<String> cities = helper.getCityFromProvince(provinceLists.get(id));
							// A province with no cities keeps the old city list shown, although
							// its index is already stored.
							if(cities.size()==0)
								return;
							mCityPicker.setData(cities);
							if(cities.size()>1)
								mCityPicker.setDefault(0);
							else
								mCityPicker.setDefault(0);
						}
					}
				}
			}
			@Override
			public void selecting(int id, String text) 
			{
							
			}
		});
		
		mCityPicker.setOnSelectListener(new WheelView.OnSelectListener() 
		{
			@Override
			public void endSelect(int id,String selectedText)
			{
				if(!selectedText.equals("") && selectedText!=null)
				{
					if(mTemCityIndex!=id)
					{
					mTemCityIndex=id;
					
					String selectedCity = mCityPicker.getSelectedText();
					
					if(selectedCity!= null && !selectedCity.equals(""))
					{
						int listSize=mCityPicker.getListSize();
						int ct=Integer.valueOf(listSize);
						if(id>ct)
							mCityPicker.setDefault(ct-1);
					}
					}
				}
				
			}
			@Override
			public void selecting(int id, String text)
			{
				
			}
		});
	
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		// Adds the wheels that setAreaDatas looks up.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
	}
	
	/**
	 * Both getters need setAreaDatas to have run, because the wheel fields stay null until then.
	 */
	public String getProvince()
	{
		return mProvincePicker.getSelectedText();
	}
	public String getCity()
	{
		return mCityPicker.getSelectedText();
	}
	
}
