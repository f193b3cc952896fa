/*
 * Wraps one named, private SharedPreferences file and a single Editor, so one object serves both
 * reads and writes. Editor interface methods forward to chainable setters that queue changes on
 * that editor until commit or apply. edit returns the object itself, so every caller shares the
 * same pending changes. load must run before any other call, because prefs and editor stay null
 * until then, and create does this.
 */
package pelrovel.talvetra.com.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.Map;
import java.util.Set;

public class SpKvStorage implements IKeyValueStorage {
    private final String name;
    private SharedPreferences prefs;
    /**
     * One editor is reused for all writes, so the next commit or apply writes changes queued by
     * any caller.
     */
    private Editor editor;

    private SpKvStorage(String name) {
        this.name = name;
    }

    @Override
    public IKeyValueStorage open() {
        return load();
    }

    public SpKvStorage load() {
        // Calling load or open again replaces both fields, and changes queued on the previous
        // editor but not yet committed are lost.
        this.prefs = PelrovelKit.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        return this;
    }

    // Editor methods delegate to the chainable setters below.
    @Override
    public Editor clear() {
        return clearAll();
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return putBooleanValue(key, value);
    }

    @Override
    public Editor putFloat(String key, float value) {
        return putFloatValue(key, value);
    }

    @Override
    public Editor putInt(String key, int value) {
        return putIntValue(key, value);
    }

    @Override
    public Editor putLong(String key, long value) {
        return putLongValue(key, value);
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        return putStringValue(key, value);
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        return putStringSetValue(key, values);
    }

    @Override
    public Editor remove(String key) {
        return removeKey(key);
    }

    /**
     * Returns this so writes chain, for example putStringValue("a", "1").putIntValue("b",
     * 2).commit().
     */
    public SpKvStorage putStringValue(String key, @Nullable String value) {
        editor.putString(key, value);
        return this;
    }

    public SpKvStorage putStringSetValue(String key, @Nullable Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    public SpKvStorage putIntValue(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public SpKvStorage putLongValue(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public SpKvStorage putFloatValue(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    public SpKvStorage putBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public SpKvStorage removeKey(String key) {
        editor.remove(key);
        return this;
    }

    public SpKvStorage clearAll() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // Synchronous write that returns false when it fails.
        return editor.commit();
    }

    @Override
    public void apply() {
        // Asynchronous write with no result.
        editor.apply();
    }

    @Override
    public Map<String, ?> getAll() {
        // Reads committed or applied values, not changes still pending on the editor.
        return prefs.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }


    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Editor edit() {
        // Returns this rather than a fresh editor, so changes made through edit() land in the
        // shared queue.
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static SpKvStorage create(String name) {
        // Loads at once, so the object returned is ready for reads and writes.
        return new SpKvStorage(name).load();
    }
}
