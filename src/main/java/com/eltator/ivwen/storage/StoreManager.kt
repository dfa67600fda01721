/*
 * Builds key-value stores backed by either MMKV or SharedPreferences and can keep them in one
 * concurrent map. On a cache hit it checks the delegate's type and rebuilds the entry if it does
 * not match the backend. sp2mmkv moves a SharedPreferences file's data into MMKV. initialize
 * starts the MMKV library, which is generally required before MMKV stores are opened.
 */
package com.eltator.ivwen.storage

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * 本地存储适配器，支持sp、mmkv两种，实例可缓存
 */
object StoreManager {
    /**
     * Both factories share this map; their keys start with different store prefixes.
     */
    private val caches: MutableMap<String, IStore<*>> = ConcurrentHashMap<String, IStore<*>>()

    /**
     * MMKV存储的实例
     */
    @JvmOverloads
    fun getMMKVInstance(mmapID: String? = null, mode: MMKVMode = MMKVMode.SINGLE_PROCESS_MODE, cryptKey: String? = null, isCache: Boolean = true): IStore<*> {
        // MMKV stores are cached by default, while SP stores are cached only when the caller asks.
        if (!isCache) {
            return MMKVStore(mmapID, mode, cryptKey)
        }
        // A null id or null cryptKey adds nothing to the key, so the ids null and "" share one
        // entry.
        val key: String = "${MMKVStore.STORE_KEY}${if (mmapID == null) "" else mmapID}/$mode/${if (cryptKey == null) "" else cryptKey}"
        var store: IStore<*>? = caches[key]
        if (store == null) {
            store = MMKVStore(mmapID, mode, cryptKey)
            caches[key] = store
        }
        // A cached store without an MMKV delegate is rebuilt and replaces the entry.
        if (store.delegate == null || store.delegate !is MMKV) {
            //不是MMKV
            store = MMKVStore(mmapID, mode, cryptKey)
            caches[key] = store
        }
        return store
    }
    /**
     *SharedPreferences 的实例
     */
    @JvmOverloads
    fun getSPInstance(context: Context, name: String? = null, mode: Int = Context.MODE_PRIVATE, isCache: Boolean = false): IStore<*> {
        if (!isCache) {
            return SPStore(context, name, mode)
        }
        // Only the name forms the key, so a later call with another mode gets the store cached
        // under the first mode; a null name gives "spnull".
        val key: String = "${SPStore.STORE_KEY}$name"
        var store = caches[key]
        if (store == null) {
            store = SPStore(context, name, mode)
            caches[key] = store
        }
        if (store.delegate == null || store.delegate !is SharedPreferences) {
            //不是sp
            store = SPStore(context, name, mode)
            caches[key] = store
        }
        return store
    }

    /**
     * 把sp中的数据导入mmkv，并清空sp
     */
    fun sp2mmkv(spStore: IStore<*>, mmkvStore: IStore<*>) {
        val spDelegate = spStore.delegate
        val mmkvDelegate = mmkvStore.delegate
        if (null != spDelegate && null != mmkvDelegate) {
            // If either delegate has the wrong type, nothing happens.
            if (spDelegate is SharedPreferences && mmkvDelegate is MMKV) {
                mmkvDelegate.importFromSharedPreferences(spDelegate)
                // The SP file is cleared only after the import, and commit writes it
                // synchronously.
                spDelegate.edit().clear().commit()
            }
        }
    }

    fun initialize(context: Context) : String {
        // Returns MMKV's root directory path; the application context is used, so any Context may
        // be passed.
        return MMKV.initialize(context.applicationContext)
    }

}
