/*
 * Wraps a java.util.Properties object backed by the file at a given path and holds sync state
 * there: per-type list versions as decimal strings, and a pending JSON object of versions kept
 * both in a field and as the "lvs" property. Both constructors load the file, creating it if it is
 * absent, and parse "lvs" when present. Changes stay in memory until save rewrites the whole file.
 * Parcelling writes only the path, so the receiving side reloads from disk and does not see
 * unsaved changes.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.json.JSONObject;

public class SyncProperties implements Parcelable {

	/**
	 * Synchronizer passes this to Timer.schedule, so it is 15000 ms, a 15 s wait per response.
	 */
	public static final int DEFAULT_TIMEOUT = 15000;

	/**
	 * 序列化器号
	 */
	public static final Parcelable.Creator<SyncProperties> CREATOR = new Creator<SyncProperties>() {

		@Override
		public SyncProperties createFromParcel(Parcel source) {
			return new SyncProperties(source);
		}

		@Override
		public SyncProperties[] newArray(int size) {
			return new SyncProperties[size];
		}
	};

    /**
     * Assigned only after a successful load; save writes to this file.
     */
    private File file = null;

    private JSONObject listVersions = null;

	private String path;
    
	private Properties properties;

	/**
	 * Any load or parse error is swallowed, so unparcelling yields an empty or partly filled store
	 * instead of throwing.
	 */
	protected SyncProperties(Parcel in) {
		this.path = in.readString();
		this.properties = new Properties();
		try {
			load(new File(path));
			if(!StringUtils.isEmpty(getStringOrDefault("lvs", ""))) {
				listVersions = new JSONObject(getStringOrDefault("lvs", ""));
			}
		}
		catch (Exception ioe) {//ignore
		}
	}

	/**
	 * Unlike the parcel constructor, errors propagate here; the factory relies on that to delete a
	 * bad file and retry.
	 */
	public SyncProperties(String path) throws Exception {
		this.path = path;
		this.properties = new Properties();
		load(new File(this.path));
		if(!StringUtils.isEmpty(getStringOrDefault("lvs", ""))) {
			listVersions = new JSONObject(getStringOrDefault("lvs", ""));
		}
	}

    protected void load(File file) throws Exception {
        // A missing file is created empty so the load reads zero entries.
        if (!file.exists()) {
            file.createNewFile();
        }
        InputStream in = new FileInputStream(file);
        try {
            this.properties.load(in);
        } finally {
            in.close();
        }
        this.file = file;
    }

    public String getPath() {
        return path;
    }

    /**
     * 获取Long
     */
    public long getLong(String key) {
        // A missing or non-numeric value gives 0.
        return getLongOrDefault(key, 0l);
    }

    /**
     * 缓存Long
     */
    public void putLong(String key, long data) {
        put(key, data);
    }
    

    public JSONObject getListVersions() {
		return listVersions;
	}

	/**
	 * Keeps the field and the "lvs" property in step; null removes the property entirely.
	 */
	public void setListVersions(JSONObject lvs) {
		this.listVersions = lvs;
		if(lvs == null) {
			remove("lvs");
		}
		else {
			put("lvs", lvs.toString());
		}
	}

	public boolean contains(String key) {
        return this.properties.containsKey(key);
    }

    public void put(String key, Object value) {
        // Values are stored as toString text, so a null value throws NullPointerException.
        this.properties.setProperty(key, value.toString());
    }

    public Object get(String key) {
        return this.properties.get(key);
    }

    public Object remove(String key) {
        return this.properties.remove(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        try {
            // The default is turned into a string so that a missing key parses back to it; a value
            // such as "abc" also falls back to the default.
            String value = getStringOrDefault(key, defaultValue + "");
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        try {
            String value = getStringOrDefault(key, defaultValue + "");
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLongOrDefault(String key, long defaultValue) {
        try {
            String value = getStringOrDefault(key, defaultValue + "");
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void save() throws IOException {
		// The "lvs" property is rewritten from the field first, because callers can change that
		// JSONObject in place and the stored string would then be stale.
		setListVersions(listVersions);
        OutputStream out = new FileOutputStream(this.file);
        try {
            this.properties.store(out, null);
        } finally {
            out.close();
        }
    }


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the path is parcelled; the receiver reads everything else from the file.
		dest.writeString(path);
	}

}
