/*
 * Keeps a product-id-to-JSON map in memory, backed by a persistent product cache and a key-value
 * store that holds the list version and CDN prefix. cacheListAll parses a response on a background
 * coroutine and passes its products to saveProducts. saveProducts writes them to the cache and
 * then rebuilds the map. preInit loads the map from the cache once, and getProducts hands out
 * copies of it.
 */
package pelrovel.talvetra.com

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog
import com.talvetra.pelrovel.foundation.util.StringUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pelrovel.talvetra.com.base.SpGiftDataCache
import pelrovel.talvetra.com.base.SpKvStorage
import pelrovel.talvetra.com.base.toJson4

internal object SimpleProductDataManager {

    private const val TAG = "GiftData"

    /**
     * Guarded by synchronized(this) on this object. It stays null until preInit or a save fills
     * it, and getProducts treats null as empty.
     */
    private var productMap: MutableMap<String, JsonObject>? = null
    /**
     * Written at the start of each cacheListAll and read in saveProducts, only to log how long
     * caching took.
     */
    private var cacheTime: Long = 0
    private val dataCache: SpGiftDataCache by lazy { SpGiftDataCache.getInstance() }

    /**
     * Volatile so that preInit on any thread sees the flag. markPreInited sets it before loading,
     * so later preInit calls skip even while a load is still running.
     */
    @Volatile
    private var preInited = false

    /**
     * 缓存listAll 中的 产品
     */
    fun cacheListAll(listAllResp: String) {
        // The call returns at once. Parse errors, or a missing or non-object "data", throw inside
        // the coroutine and are only logged by this handler.
        GlobalScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e -> PelrovelLog.e(TAG, "cache list all failed $e") }) {

            cacheTime = System.currentTimeMillis()
            PelrovelLog.e(TAG, "cache list all $listAllResp")
            val element = JsonParser().parse(listAllResp)
            element.asJsonObject.get("data").asJsonObject.let {
                val sp = SpKvStorage.create("SP_LIST_ALL_PARAMS")
                var products: JsonArray? = null
                var isCompleteResp = false
                var iVersion = 0L
                val productsKey = "products"
                val iVersionKey = "iVersion"
                val incrementKey = "increment"
                val cdnPrefixKey = "cdnPrefix"



                val products1 = it.get(productsKey)
                // A missing, null or non-array product list leaves the cache and the stored
                // version unchanged.
                if (products1 == null || products1.isJsonNull || !products1.isJsonArray) {
                    return@launch
                }
                if (products1.asJsonArray.size() == 0) {//如果product数组为0，那就不缓存
                    return@launch
                }
                // Unknown keys are ignored. If "increment" is absent the response counts as
                // incremental, and if "iVersion" is absent the version saved is 0.
                it.entrySet().forEach {
                    val key = it.key
                    val value = it.value
                    when {
                        TextUtils.equals(productsKey, key) -> {
                            products = value.asJsonArray
                        }
                        TextUtils.equals(key, iVersionKey) -> {
                            iVersion = value.asLong
                        }
                        TextUtils.equals(key, incrementKey) -> {
                            isCompleteResp = !value.asBoolean//接口返回的的是否增量，这里要取反。true表示不是增量也就是全量
                        }
                        TextUtils.equals(key, cdnPrefixKey) -> {
                            // The CDN prefix is stored as soon as it is seen, whether or not the
                            // later product save succeeds.
                            sp.putStringValue(cdnPrefixKey, value.asString).apply()
                        }
                    }
                }

                saveProducts(products, isCompleteResp, iVersion)
            }
        }
    }


    private fun saveProducts(products: JsonArray?, isCompleteResp: Boolean, iVersion: Long) {
        try {
            // Incremental data is saved over the cache; full data replaces it.
            val cache = if (isCompleteResp) dataCache.replaceAll(products) else dataCache.save(products as JsonElement?)
            // The version is stored only when the cache write reports success, so after a failed
            // write getListAllVersion keeps returning the older version.
            if (cache) {
                val sp = SpKvStorage.create("SP_LIST_ALL_PARAMS")
                sp.putLongValue("iVersion", iVersion).apply()
            }
            PelrovelLog.e(TAG, " cache cost ${System.currentTimeMillis() - cacheTime}")

            synchronized(this) {
                // If the cache holds A and B and an incremental response brings B' and C, the map
                // ends as A, B', C. A full response bringing only C leaves just C.
                productMap = if (!isCompleteResp) {
                    dataCache.getAllProducts()
                } else {
                    HashMap<String, JsonObject>()
                }

                products?.forEach {
                    val productIdKey = "productId"
                    // A product without a productId makes asString throw, which sends control to
                    // the catch below.
                    val productId1 = it.asJsonObject.get(productIdKey).asString
                    if (StringUtils.isNotEmpty(productId1)) {
                        productMap?.put(productId1, it.asJsonObject)
                        PelrovelLog.d(TAG, "put  $productId1 : ${it.toJson4()}")
                    }
                }
            }
        } catch (e: Exception) {
            // On any failure the in-memory map is rebuilt from the cache.
            markPreInited()
        }
    }

    fun preInit() {
        if (preInited) {
            return
        }
        GlobalScope.launch(Dispatchers.Default) {
            // Checked again because markPreInited may have run in the meantime, for example from a
            // failed save.
            if (!preInited) {
                markPreInited()
            }
        }
    }

    private fun markPreInited() {
        preInited = true
        synchronized(this) {
            val productMap2 = dataCache.getAllProducts()
            productMap = productMap2
            productMap!!.values.forEach { PelrovelLog.e(TAG, "preinit listall $it") }
        }
    }

    /**
     * Reads the version stored by saveProducts, and returns 0 if none was ever stored.
     */
    fun getListAllVersion(): Long {
        val sp = SpKvStorage.create("SP_LIST_ALL_PARAMS")
        val iversion = sp.getLong("iVersion", 0)
        PelrovelLog.d(TAG, "list all version $iversion")
        return iversion
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while the map is being
     * rebuilt.
     */
    fun getProducts(): Map<String, JsonObject> = synchronized(this) {
        productMap?.let {
            HashMap<String, JsonObject>(it)
        } ?: HashMap()
    }

}
