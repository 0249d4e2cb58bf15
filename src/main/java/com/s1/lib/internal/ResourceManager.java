/*
 * Callers register string files and image folders, call commit() to load the strings into one map,
 * then read strings from that map and open images on demand. Paths keep the order they were added
 * in, and a later string file overwrites keys of an earlier one.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.s1.lib.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Strings and images a plugin ships in its asset folder: string files in the format of
 * res/values (&lt;string name="..."&gt;), read on commit(), and images looked up by file name. A
 * string folder with a locale suffix (string-en_US) is read only under that locale, after and over
 * the plain one.
 */
public class ResourceManager {

    private static final String TAG = "ResourceManager";

    private final Context context;
    private final List<String> stringFiles = new ArrayList<String>();
    private final List<String> drawableDirs = new ArrayList<String>();
    private final Map<String, String> strings = new HashMap<String, String>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    public void addStringPath(String root, String folder, String file) {
        int dash = folder.indexOf('-');
        // A folder with no dash is always used. Otherwise the text after the first dash must equal
        // the default locale's toString, so under en_US "values-en_US" is kept and "values-zh_CN"
        // is dropped.
        if (dash < 0 || folder.substring(dash + 1).equals(Locale.getDefault().toString())) {
            stringFiles.add(root + "/" + folder + "/" + file);
        }
    }

    public void addDrawablePath(String root, String folder) {
        drawableDirs.add(root + "/" + folder);
    }

    /**
     * Each call reads every registered file again. A missing or broken file is logged and skipped,
     * keeping the strings read before the failure.
     */
    public void commit() {
        for (String file : stringFiles) {
            try {
                InputStream in = context.getAssets().open(file);
                try {
                    readStrings(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "no strings in " + file + ": " + e);
            }
        }
    }

    private void readStrings(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // nextText reads the element's text and moves to its end tag; a name found in
                // several files keeps the last value read.
                strings.put(name, parser.nextText());
            }
        }
    }

    public String getString(String key) {
        return strings.get(key);
    }

    /**
     * Searches the image folders in the order they were added and returns the first one that
     * opens, or null when none has the file; every call decodes a new Drawable.
     */
    public Drawable getDrawable(String fileName) {
        for (String dir : drawableDirs) {
            try {
                InputStream in = context.getAssets().open(dir + "/" + fileName);
                try {
                    return Drawable.createFromStream(in, fileName);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // not in this folder
            }
        }
        return null;
    }
}
