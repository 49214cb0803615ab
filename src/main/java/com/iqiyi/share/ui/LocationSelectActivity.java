/*
 * Two linked wheels pick a province and then one of its cities, using data parsed from the bundled
 * province.xml asset. onCreate first finds both wheels and registers this activity as their change
 * listener. It then loads the provinces and binds both wheels at their start positions. Turning
 * the province wheel swaps the city wheel's adapter for that province's cities and resets it to
 * the first city. Turning the city wheel only updates mCurCity, so onChanged keeps mCurProvince
 * and mCurCity in step with the wheels.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;
import com.iqiyi.share.system.ProvinceXmlHandler;
import com.iqiyi.share.ui.adapter.wheel.WheelAdapter;
import com.iqiyi.share.ui.view.wheel.OnWheelChangedListener;
import com.iqiyi.share.ui.view.wheel.WheelView;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LocationSelectActivity extends Activity
    implements android.view.View.OnClickListener, OnWheelChangedListener
{

    private WheelView cityWheel;
    /**
     * Start positions applied to the two wheels in setupWheelData.
     */
    private int cityIndex;
    private WheelView provinceWheel;
    private int provinceIndex;
    protected City mCurCity;
    protected Province mCurProvince;
    protected ArrayList mProvinceArray;

    /**
     * Parses province.xml with a SAX parser, and ProvinceXmlHandler collects the Province objects.
     * Any error, such as a missing asset or bad XML, is printed and leaves mProvinceArray as it
     * was.
     */
    private void loadProvinces()
    {
        AssetManager assets = getAssets();
        Object parser;
        try
        {
            InputStream input = assets.open("province.xml");
            parser = SAXParserFactory.newInstance().newSAXParser();
            ProvinceXmlHandler provinceXmlHandler = new ProvinceXmlHandler();
            ((SAXParser) (parser)).parse(input, provinceXmlHandler);
            input.close();
            mProvinceArray = provinceXmlHandler.getProvinces();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private void initWheels()
    {
        provinceWheel = (WheelView) findViewById(R.id.wheelview_province);
        provinceWheel.setVisibleItems(7);
        provinceWheel.addChangedListener(this);
        cityWheel = (WheelView) findViewById(R.id.wheelview_city);
        cityWheel.setVisibleItems(7);
        cityWheel.addChangedListener(this);
    }

    private void onCityChanged()
    {
        int i = cityWheel.getCurrentItem();
        ArrayList cities = mCurProvince.getCities();
        // Null when the province has no city list or the index is out of range, for example index
        // 3 in a province with three cities.
        mCurCity = (cities == null || i < 0 || i >= cities.size()) ? null : (City) cities.get(i);
        Log.d("xxxx", (new StringBuilder()).append("mCurProvince = ").append(mCurProvince.toString()).append(", ").append("mCurCity = ").append(mCurCity).toString());
    }

    private void onProvinceChanged()
    {
        int i = provinceWheel.getCurrentItem();
        mCurProvince = (Province) mProvinceArray.get(i);
        ArrayList list = mCurProvince.getCities();
        ArrayList cityList = list;
        // A province without cities gets an empty list, so the city wheel still receives an
        // adapter, one with no items.
        if (list == null)
        {
            cityList = new ArrayList();
        }
        cityWheel.setViewAdapter(new WheelAdapter(this, cityList));
        // The city wheel is reset to its first entry, and onCityChanged is called directly so that
        // mCurCity matches the new province's list.
        cityWheel.setCurrentItem(0);
        onCityChanged();
    }

    private void setupWheelData()
    {
        loadProvinces();
        // Needs mProvinceArray to hold at least provinceIndex + 1 provinces when this runs.
        WheelAdapter provinceAdapter = new WheelAdapter(this, mProvinceArray);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(provinceIndex);
        mCurProvince = (Province) mProvinceArray.get(provinceIndex);
        ArrayList cities = mCurProvince.getCities();
        ArrayList cityList = cities;
        if (cities == null)
        {
            cityList = new ArrayList();
        }
        WheelAdapter cityAdapter = new WheelAdapter(this, cityList);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(cityIndex);
        mCurCity = (cityIndex < 0 || cityIndex >= cityList.size()) ? null : (City) cityList.get(cityIndex);
        Log.d("xxxx", (new StringBuilder()).append("mCurProvince = ").append(mCurProvince.toString()).append(", ").append("mCurCity = ").append(mCurCity).toString());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // Change events from any wheel other than these two are ignored.
        if (wheel != provinceWheel)
        {
            if (wheel == cityWheel)
            {
                onCityChanged();
            }
        } else
        {
            onProvinceChanged();
        }
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(com.iqiyi.share.R.layout.location);
        initWheels();
        setupWheelData();
    }
}
