/*
 * A key-value store kept in a java.util.Properties file at a fixed path, holding sync values as
 * strings. The constructor creates the file if it is missing and loads it; an "lvs" entry, if
 * present, is parsed into a JSONObject kept alongside. save rewrites the "lvs" entry from that
 * object before storing the whole set, so the object, not the raw entry, decides what is written.
 * Only the path crosses a Parcel, and the receiving side reloads from disk.
 */
package com.talvetra.framework.imjson.client.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.mmutil.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.json.JSONObject;

public class SyncProperties implements Parcelable
{
    /**
     * In milliseconds; Synchronizer arms this timeout after each response that carries versions.
     */
    public static final int defaultTimeout = 15000;

    private Properties properties;

    private File file = null;

    private String path;

    protected void load(File f) throws Exception
    {
        // A missing file becomes an empty one, so a fresh path loads with no keys.
        if(!f.exists())
            f.createNewFile();
        InputStream is = new FileInputStream(f);
        try
        {
            properties.load(is);
        }
        finally
        {
            is.close();
        }
        // Set only after loading succeeds; save writes to this file.
        file = f;
    }

    public SyncProperties(String path) throws Exception
    {
        properties = new Properties();
        this.path = path;
        load(new File(path));
        if(!StringUtils.isEmpty(getString("lvs", "")))
            lvs = new JSONObject(getString("lvs", ""));
    }

    public String getPath()
    {
        return path;
    }

    public long getLong(String key)
    {
        return getLongOrDefault(key, 0);
    }

    public void setLong(String key, long value)
    {
        setValue(key, Long.valueOf(value));
    }

    private JSONObject lvs = null;

    public JSONObject getLvs()
    {
        return lvs;
    }

    /**
     * Keeps the "lvs" entry in step with the object: null removes the entry, and otherwise the
     * JSON text replaces it.
     */
    public void setLvs(JSONObject lvs)
    {
        this.lvs = lvs;
        if(lvs == null)
            removeValue("lvs");
        else
            setValue("lvs", lvs.toString());
    }


    public boolean hasKey(String key)
    {
        return this.properties.containsKey(key);
    }

    public void setValue(String key, Object value)
    {

        // Every value is stored as its toString(), so a null value throws NullPointerException.
        this.properties.setProperty(key, value.toString());
    }

    public Object getValue(String key)
    {
        return this.properties.get(key);
    }

    public Object removeValue(String key)
    {
        return this.properties.remove(key);
    }

    public String getString(String key, String def)
    {
        return this.properties.getProperty(key, def);
    }

    public long getLongOrDefault(String key, long def)
    {
        try
        {
            // A missing key parses the default's own text, and a non-numeric value such as "abc"
            // also falls back to def.
            return Long.parseLong(getString(key, "" + def));
        }
        catch(Exception ignored)
        {
            return def;
        }
    }

    public void save() throws IOException
    {
        // Refreshes the "lvs" entry so that edits made directly on the JSONObject returned by
        // getLvs are written too.
        setLvs(lvs);

        OutputStream os = new FileOutputStream(file);
        try
        {
            this.properties.store(os, null);
        }
        finally
        {
            os.close();
        }
    }

    protected SyncProperties(Parcel in)
    {
        this.path = in.readString();
        properties = new Properties();
        // Load or parse failures are dropped here, whereas the public constructor throws them.
        try
        {
            load(new File(path));
            if(!StringUtils.isEmpty(getString("lvs", "")))
                lvs = new JSONObject(getString("lvs", ""));
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.path);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<SyncProperties> CREATOR = new Parcelable.Creator<SyncProperties>()
    {
        @Override
        public SyncProperties createFromParcel(Parcel source)
        {
            return new SyncProperties(source);
        }

        @Override
        public SyncProperties[] newArray(int size)
        {
            return new SyncProperties[size];
        }
    };
}
