/*
 * Game activity that connects the Android lifecycle to IDSLog, IDSPlatform and the imported
 * lifecycle hooks, and builds a device-description string. onCreate runs in this order: the
 * parent's setup, then logging is opened, then the platform receives this activity and
 * initialises, then the hooks get onActivityCreate, and finally IDSPlatform.InitSkynet runs.
 * onPause and onResume forward to the hooks and write log lines. getDeviceInfo builds its string
 * once and caches it until IDS_UpdateDeviceInfo empties the cache.
 */
package com.taltatia.mortar;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.calbedex.v2.utils.ContextUtil;
import com.dornero.android.Skynet;

public class IDSActivity extends MortarGameActivity 
{
	/**
	 * An empty string means the cache is not built yet; getDeviceInfo fills it and
	 * IDS_UpdateDeviceInfo clears it.
	 */
	private String mDeviceString = "";
	
    @Override
    protected void onStop() 
    {
    	super.onStop();
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// The log is opened before the first writeLog call, and the platform receives this
    	// activity before IDSPlatform.init runs.
    	IDSLog.setIsOpened(true);
    	IDSLog.writeLog("IDSActivity::onCreate");
    	IDSPlatform.setActivity(this);
    	IDSPlatform.init();
    	
    	// Skynet preparation
        Skynet.onActivityCreate(this);
        
        IDSPlatform.InitSkynet();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        
        // Skynet
        Skynet.onPause(this);
        
        IDSLog.writeLog("onPause ::SetGameStatus GAME_STATUS_FRONTEND");
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        // Skynet
        Skynet.setCurrentActivity(this);
        // The current activity is registered with the hooks before their onResume call.
        Skynet.onResume(this);
        
        IDSLog.writeLog("onResume ::SetGameStatus GAME_STATUS_BACKEND");
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	IDSLog.writeLog("IDSActivity: onDestroy");
    }
    
    @Override
    public void IDS_UpdateDeviceInfo()
    {
    	// This only clears the cache; the string is rebuilt on the next getDeviceInfo call.
    	mDeviceString = "";
    }
    
    /**
     * Builds "key=value" pairs joined by "&", starting with "platid=android", for example
     * "platid=android&clientversion=1.2&systemsoftware=...". Values are appended without URL
     * encoding. Because the string always starts with "platid=android", it is never empty after a
     * build, so it is built at most once per clear.
     */
    public String getDeviceInfo()
    {
    	if(TextUtils.isEmpty(mDeviceString))
    	{
    		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
    		StringBuffer buffer = new StringBuffer();
    		
    		buffer.append("platid=android");
    		
    		try
    		{
    			buffer.append("&clientversion=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName); // clientversion
    		}
    		catch(Exception e)
    		{
    			// If the package lookup fails, the key is still written with an empty value, so
    			// the later fields keep their places.
    			buffer.append("&clientversion=");
    		}

    		buffer.append("&systemsoftware=" + Build.VERSION.RELEASE); // systemsoftware
    		buffer.append("&systemhardware=" + Build.HARDWARE); // systemhardware
	    	buffer.append("&telecomoper=" + tm.getNetworkOperatorName()); // telecomoper

	    	buffer.append("&network=" + ContextUtil.getNetworkType(this)); // network
	    	buffer.append("&devicebrand=" + Build.BRAND); // devicebrand
	    	
	    	buffer.append("&deviceudid=" + ContextUtil.getUUID(this)); // deviceudid
	    	// A null result from these telephony calls is appended as the text "null" by string
	    	// concatenation.
	    	buffer.append("&deviceimsi=" + tm.getSubscriberId());
	    	buffer.append("&deviceimei=" + tm.getDeviceId());
	    	
	    	if(ContextUtil.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))
	    	{
		    	Location location = ContextUtil.getLocation(this, ContextUtil.LOCATION_COARSE);
		    	if(location != null)
		    	{
		    		buffer.append("&longitude=" + location.getLongitude());
		    		buffer.append("&latitude=" + location.getLatitude());
		    	}
	    	}
	    	
	    	// Coarse and fine locations are checked separately. When both permissions are granted
	    	// and both calls return a location, longitude and latitude appear twice, the coarse
	    	// pair first.
	    	if(ContextUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
	    	{
		    	Location location = ContextUtil.getLocation(this, ContextUtil.LOCATION_FINE);
		    	if(location != null)
		    	{
			    	buffer.append("&longitude=" + location.getLongitude());
			    	buffer.append("&latitude=" + location.getLatitude());
			    }
	    	}
	    	
	    	// Display
	    	WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
	    	Display display = wm.getDefaultDisplay();
	    	buffer.append("&screenwidth=" + display.getWidth());
	    	buffer.append("&screenhight=" + display.getHeight());
	    	
	    	DisplayMetrics dm = getResources().getDisplayMetrics();    	
	    	float density  = dm.density; 
	    	buffer.append("&density=" + density);
	    	
	    	buffer.append("&cpuhardware=" + android.os.Build.CPU_ABI); 
	    	
	    	ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    	MemoryInfo mi = new MemoryInfo();
	    	am.getMemoryInfo(mi);
	    	// availMem is the memory available at the moment of the call, in bytes, not the device
	    	// total.
	    	buffer.append("&memory=" +  mi.availMem);
	    		
	    	// GL
	    	buffer.append("&glvendor=" + s_glvendor);	
	    	buffer.append("&glrender=" + s_glrenderer);	
	    	buffer.append("&glversion=" + s_glversion);	
	    	
	    	// Device Id
	    	String androidId = Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
	    	buffer.append("&deviceid=" + androidId);
	    	
	    	mDeviceString = buffer.toString();
    	}
    	return mDeviceString;
    }
}
