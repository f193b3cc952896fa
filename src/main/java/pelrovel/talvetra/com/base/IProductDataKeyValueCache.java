/*
 * Contract for a cache of product JSON objects, with blocking, background and replace-everything
 * writes and a bulk read. The nested callback requires onError, while onStart and onSuccess do
 * nothing unless overridden.
 */
package pelrovel.talvetra.com.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface IProductDataKeyValueCache {

    boolean replaceAll(JsonArray jsonArray);

    boolean save(JsonElement jsonElement);

    void saveAsync(JsonElement jsonElement);

    Map<String, JsonObject> getAllProducts();

    abstract class DataCacheCallback {

        /**
         * Error codes passed to onError.
         */
        public static final int ERROR_MINUS_ONE = -1;
        public static final int ERROR_MINUS_TWO = -2;
        public static final int ERROR_MINUS_THREE = -3;

        void onStart() {
        }

        abstract void onError(int code, String message);

        void onSuccess(List<JsonObject> jsonList) {
        }
    }
}
