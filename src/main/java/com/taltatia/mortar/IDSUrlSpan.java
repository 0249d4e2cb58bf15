/*
 * A link span that keeps URLSpan's normal click handling but catches and prints any exception it
 * throws, so the failure does not propagate.
 */
package com.taltatia.mortar;

import android.text.ParcelableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

public class IDSUrlSpan extends URLSpan implements ParcelableSpan
{

	public IDSUrlSpan(String url)
	{
		super(url);
	}

	@Override
	public void onClick(View widget)
	{
		try {

			Log.d("test", "alex.doe test ******************************************************IDSUrlSpan  onClick ");

			super.onClick(widget);		
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
