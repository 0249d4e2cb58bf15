/*
 * Stores itself in a static field for app-wide getContext access, notifies Skynet before
 * super.onCreate, and creates a Handler on the main thread.
 */
package com.taltatia.mortar;

import android.app.Application;
import android.os.Handler;

import com.dornero.android.Skynet;

public class MortarApplication extends Application 
{

    private static Application s_context = null;

    public static Application getContext() 
    {
		return s_context;
	}
    
    public static Handler handler = null;
    
    @Override
    public void onCreate(){
        Skynet.onApplicationCreate(this);
        super.onCreate();
        handler = new Handler();
        s_context = this;
    }
   
}
