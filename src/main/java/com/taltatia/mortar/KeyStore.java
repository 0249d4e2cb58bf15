/*
 * Keeps string values under string keys in several stores and reads back the newest copy. The
 * stores are the SharedPreferences of this app and of other launchable same-signature com.taltatia
 * packages, plus one serialized map file on external storage. Each key has a companion integer
 * revision under key + "~~rev", and writes use one more than the highest revision found. Failures
 * are logged and become "", null or false rather than exceptions.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

public class KeyStore
{
	/**
	 * The data file lies in shared storage, so only the classes of the store's own map (strings
	 * keyed to values and revision numbers) are read from it.
	 */
	private static class StoreInputStream extends ObjectInputStream
	{
		StoreInputStream(InputStream in) throws IOException
		{
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
		{
			// Number must be allowed because reading an Integer also resolves its superclass
			// descriptor; Strings are written directly by serialization and never reach this
			// check.
			String name = desc.getName();
			if (!name.equals(HashMap.class.getName()) && !name.equals(Integer.class.getName())
					&& !name.equals(Number.class.getName()))
				throw new InvalidClassException(name, "not a key store value");
			return super.resolveClass(desc);
		}
	}

	private static File GetSaveFolder()
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "IDreamSky");
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * Keyed by package name, so each package contributes one store. This app's own store is added
	 * last and is always present, while a package whose context cannot be created is logged and
	 * skipped.
	 */
	private static HashMap<String, SharedPreferences> getSP()
	{
		HashMap<String, SharedPreferences> list = new HashMap<String, SharedPreferences>();

		Intent launcher = new Intent(Intent.ACTION_MAIN, null);

		launcher.addCategory(Intent.CATEGORY_LAUNCHER);

		for (ResolveInfo info : MortarApplication.getContext()
				.getPackageManager().queryIntentActivities(launcher, 0)) {

			// A package qualifies only if it has the com.taltatia prefix, is not this app, and its
			// signature matches this app's.
			if (info.activityInfo.packageName.startsWith("com.taltatia")
					&& !info.activityInfo.packageName.equals(MortarApplication
							.getContext().getApplicationInfo().packageName)
					&& MortarApplication.getContext().getPackageManager().checkSignatures(
							MortarApplication.getContext().getPackageName(),
							info.activityInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
				try {
					list.put(
							info.activityInfo.packageName,
							MortarApplication
									.getContext()
									.createPackageContext(
											info.activityInfo.packageName, 0)
									.getSharedPreferences(
											info.activityInfo.packageName
													+ ".UserStore",
											Context.MODE_MULTI_PROCESS
													| Context.MODE_PRIVATE));
				} catch (Exception e) {
					Log.e("taltatia.Mortar", e.toString());
				}
			}
		}

		list.put(
				MortarApplication.getContext().getApplicationInfo().packageName,
				MortarApplication.getContext().getSharedPreferences(
						MortarApplication.getContext().getApplicationInfo().packageName
								+ ".UserStore",
						Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE));

		return list;
	}
	
    /**
     * Returns the best value and writes its revision into revision[0]; with no value anywhere the
     * result is "" and the revision is -1. Example: stores holding "a" at 2 and "b" at 5 give "b"
     * and 5, and a file copy at revision 5 or higher then replaces it.
     */
    public static String GetValueEx(final String key,Integer[] revision)
    {
    	String ret = "";
    	try
    	{
	    	HashMap<String, SharedPreferences> spl = getSP();

	    	int currentRevision = -1;
	    	
	    	SharedPreferences sp;
	    	
	    	String maybeValue="";
	    	int maybeRevision = -1;
	    	
	    	// Pick the value with the highest revision across all stores
	    	for(Map.Entry<String, SharedPreferences> spi : spl.entrySet())
	    	{
	    		sp = spi.getValue();

	        		
	        	maybeValue = sp.getString(key, "");
		    	maybeRevision=sp.getInt(key+"~~rev", -1);
		    	
		    	// Empty strings count as absent, so a store holding an empty value never wins,
		    	// whatever its revision.
		    	if(maybeValue.length() != 0) {
			    	
			    	if (maybeRevision>currentRevision)
			    	{
				    	ret = maybeValue;
				    	currentRevision = maybeRevision;
			    	}
		    	}
	    	}
	    	
	    	revision[0] = currentRevision;
	    	
	    	// The file wins ties because GetFileValueIf rejects only lower revisions; it also
	    	// raises revision[0] to the file's revision.
	    	maybeValue = GetFileValueIf(key, revision);
	    	if(maybeValue!=null)
	    	{
	    		ret = maybeValue;
	    	}
    	}
    	catch(Exception ee)
    	{
    		ret = "";
    		Log.e("taltatia.Mortar", ee.toString());
    	}

    	return ret;
    }

	
    public static String GetValue(final String key)
    {
		Integer[] revision = new Integer[1];
		revision[0]=-1;
		
		return GetValueEx(key,revision);    	
    }
    
    /**
     * Writes to every preference store but not the file, and returns true if any commit succeeded.
     */
    public static boolean SetValueEx(final String key, final String value,Integer revision)
    {
    	// Succeeds if at least one store committed the value
    	boolean ret = false;
    	try
    	{
	    	HashMap<String, SharedPreferences> spl = getSP();
	    	
	    	SharedPreferences.Editor spe;
	    	for(Map.Entry<String, SharedPreferences> spi : spl.entrySet())
	    	{
	    		spe = spi.getValue().edit();
	    		
	    		spe.putString(key, value);
	    		spe.putInt(key+"~~rev", revision);
	    		
	    		if (spe.commit())
	    			ret = true;
	    	}
    	}
    	catch(Exception ee)
    	{
    		ret = false;
    		Log.e("taltatia.Mortar", ee.toString());
    	}
    	return ret;
    }
    
    /**
     * A key never seen gets revision 0 (-1 plus one), and one last seen at 5 is written as 6.
     * Returns false if no store commits or the file write fails, although stores may already hold
     * the new value.
     */
    public static boolean SetValue(final String key, final String value)
    {
		Integer[] revision = new Integer[1];
		revision[0]=-1;
		
		GetValueEx(key,revision);
		
		revision[0]++;
		
		if(!SetValueEx(key, value,revision[0]))
			return false;
		
		
		if(!SetFileValue(key, value, revision[0]))
			return false;

    	return true;
    }
    
    public static  boolean SetValueIf(final String key, final String value,final String ifMatch)
    {
		try
		{    	
			Integer[] revision = new Integer[1];
			revision[0]=-1;
			
			String maybeValue = GetValueEx(key,revision);
			// The write is refused only when a non-empty current value differs from a non-empty
			// ifMatch. A missing current value, or an empty or null ifMatch, lets it through.
			if(maybeValue!=null)
				if(maybeValue.length()!=0)
					if(!maybeValue.equals(ifMatch))
						if(ifMatch != null)
							if(ifMatch.length()!=0)
								return false;
			
			revision[0]++;
			
			if(!SetValueEx(key, value,revision[0]))
				return false;
				
			if(!SetFileValue(key, value, revision[0]))
				return false;
			
			return true;
		}
		catch(Exception e)
		{
			Log.e("taltatia.Mortar", e.toString());
			return false;
		}

    }
    
    /**
     * Returns null when the file is missing or unreadable, has no revision for the key, or is
     * older than rev[0]; otherwise it raises rev[0] to the file's revision.
     */
    public static String GetFileValueIf(final String key, Integer[] rev)
    {
    	File dir = GetSaveFolder();
    	
    	File saveHere = new File(dir, "KeyStore.dat");
    	try
    	{
    		if(!saveHere.exists())
    			return null;
    		
    		
    		HashMap<String, Object> kvl;
    		try (FileInputStream fi = new FileInputStream(saveHere);
    				ObjectInputStream oi = new StoreInputStream(fi))
    		{
    			kvl = (HashMap<String, Object>) oi.readObject();
    		}
    		
    		if(kvl == null)
    			return null;
    		
    		Integer comp = (Integer)(kvl.get(key+"~~rev"));
    		
	    	if(comp==null)
    			return null;
	    	
	    	if(comp < rev[0])
    			return null;
	    	
	    	rev[0] = comp;
	    	
    		return (String) kvl.get(key);
    	}
    	catch(Exception e)
    	{
    		Log.e("taltatia.Mortar", e.toString());
    		return null;
    	}
    }
    
    /**
     * Reads the whole map, updates this key and its revision, and rewrites the whole file so other
     * keys are kept.
     */
    public static boolean SetFileValue(final String key, final String value, final Integer revision)
    {
    	File dir = GetSaveFolder();
    	File saveHere = new File(dir, "KeyStore.dat");
    	
    	try
    	{
    		HashMap<String, Object> kvl = new HashMap<String, Object>();
    		if(saveHere.exists())
    		{
    			if(saveHere.canRead())
    			{
	    			try (FileInputStream fi = new FileInputStream(saveHere);
	    					ObjectInputStream oi = new StoreInputStream(fi))
	    			{
	    				kvl = (HashMap<String, Object>) oi.readObject();
	    			}
		    		
		    		if(kvl == null)
		    			kvl = new HashMap<String, Object>();
    			}
    		}
    		else
    		{
    			saveHere.createNewFile();
    		}

			kvl.put(key, value);
			kvl.put(key+"~~rev", revision);

			if(saveHere.canWrite())
			{
				try (FileOutputStream fo = new FileOutputStream(saveHere);
						ObjectOutputStream oo = new ObjectOutputStream(fo))
				{
					oo.writeObject(kvl);

					oo.flush();
				}
			}
			else
			{
				return false;
			}
    	}
    	catch(Exception e)
    	{
    		Log.e("taltatia.Mortar", e.toString());
    		return false;
    	}
    	
    	return true;

    }
}
