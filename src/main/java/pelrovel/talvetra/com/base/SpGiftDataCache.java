/*
 * Stores product JSON objects in one named SharedPreferences file, one entry per productId holding
 * the object's JSON text. Both write paths gather objects by productId, queue each one on the
 * shared storage editor, and then commit or apply. replaceAll clears the file before saving.
 * getAllProducts parses every stored string back into an object. One lazily created instance owns
 * the storage object.
 */
package pelrovel.talvetra.com.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpGiftDataCache implements IProductDataKeyValueCache {

    private static final String PREF_NAME = "PelrovelGiftForAid";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SpGiftDataCache instance;
    /**
     * Created with the instance, so the preferences file is opened as soon as getInstance first
     * runs.
     */
    private IKeyValueStorage storage = SpKvStorage.create(PREF_NAME);

    public static SpGiftDataCache getInstance() {
        if (instance == null) {
            synchronized (SpGiftDataCache.class) {
                if (instance == null) {
                    instance = new SpGiftDataCache();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean save(JsonElement jsonElement) {
        try {
            // LinkedHashMap keeps input order, and a repeated productId keeps the last object. For
            // example, two entries with productId "a" and x:1 then x:2 store only x:2.
            Map<String, JsonObject> jobs = new LinkedHashMap<>();
            if (jsonElement instanceof JsonArray) {
                for (JsonElement je : jsonElement.getAsJsonArray()) {
                    String productId = getProductId(je.getAsJsonObject());
                    // Objects with no usable productId are skipped silently. An element that is
                    // not a JSON object throws, and the catch below turns that into false.
                    if (StringUtils.isNotEmpty((CharSequence) productId)) {
                        jobs.put(productId, je.getAsJsonObject());
                    }
                }
            } else {
                String productId = getProductId(jsonElement.getAsJsonObject());
                if (StringUtils.isNotEmpty((CharSequence) productId)) {
                    jobs.put(productId, jsonElement.getAsJsonObject());
                }
            }
            Iterator<Map.Entry<String, JsonObject>> iterator = jobs.entrySet().iterator();
            Map.Entry<String, JsonObject> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                storage.putString(next.getKey(), next.getValue().toString());
            }
            // commit writes to disk synchronously, and its result is this method's result.
            return storage.commit();
        } catch (Throwable ex) {
            // Any failure, including bad JSON shape or a failed write, is reported as false.
            return false;
        }
    }

    @Override
    public void saveAsync(JsonElement jsonElement) {
        try {
            Map<String, JsonObject> jobs = new LinkedHashMap<>();
            if (jsonElement instanceof JsonArray) {
                for (JsonElement je : jsonElement.getAsJsonArray()) {
                    String productId = getProductId(je.getAsJsonObject());
                    if (StringUtils.isNotEmpty((CharSequence) productId)) {
                        jobs.put(productId, je.getAsJsonObject());
                    }
                }
            } else {
                String productId = getProductId(jsonElement.getAsJsonObject());
                if (StringUtils.isNotEmpty((CharSequence) productId)) {
                    jobs.put(productId, jsonElement.getAsJsonObject());
                }
            }
            Iterator<Map.Entry<String, JsonObject>> iterator = jobs.entrySet().iterator();
            Map.Entry<String, JsonObject> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                storage.putString(next.getKey(), next.getValue().toString());
            }
            // apply writes in the background and reports nothing, so a failed write is not seen
            // here.
            storage.apply();
        } catch (Throwable ignored) {
        }
    }

    public static String getProductId(JsonObject jsonObject) {
        // A missing or null productId yields "", which callers treat as "skip".
        JsonElement id = jsonObject.get("productId");
        // getAsString also turns a numeric id into text, so productId 42 is stored under key "42".
        return id == null || id.isJsonNull() ? "" : id.getAsString();
    }

    @Override
    public boolean replaceAll(JsonArray jsonArray) {
        // The clear is committed on its own first, so if the following save fails, the old entries
        // are already gone.
        clearStorage();
        return save(jsonArray);
    }

    private void clearStorage() {
        storage.clear().commit();
    }

    @Override
    public Map<String, JsonObject> getAllProducts() {
        Map<String, JsonObject> jm = new HashMap<>();
        synchronized (this) {
            try {
                Iterator<? extends Map.Entry<String, ?>> iterator = storage.getAll().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> next = iterator.next();
                    String key = next.getKey();
                    // Every stored value is assumed to be a JSON object string. A non-string value
                    // or bad JSON throws, and the catch leaves only the entries parsed before that
                    // point.
                    String value = (String) next.getValue();
                    jm.put(key, new JsonParser().parse(value).getAsJsonObject());
                }
                jm.putAll(jm);
            } catch (Throwable ignored) {
            }
        }
        return jm;
    }
}
