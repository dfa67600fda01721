/*
 * Adapts an MMKV instance to the SharedPreferences reading and editing interfaces through IStore.
 * The constructor opens either the default instance or the one named by mmapID, with an optional
 * encryption key, and each override forwards to that instance. The same object serves as both
 * store and editor, so put calls write straight through to MMKV and return this for chaining. If
 * the MMKV reference is null, typed reads return the caller's default, writes do nothing, and
 * commit reports false.
 */
package com.eltator.ivwen.storage

import android.content.SharedPreferences
import android.text.TextUtils
import com.tencent.mmkv.MMKV

class MMKVStore(
    mmapID: String?,
    mode: MMKVMode,
    cryptKey: String?
) : IStore<MMKV?> {


    companion object {
        const val STORE_KEY = "mmkv"
    }

    /**
     * Exposes the underlying instance to callers that need MMKV features beyond SharedPreferences,
     * and it may be null.
     */
    override val delegate: MMKV?
        get() = mmkv

    private var mmkv: MMKV?

    init {
        // A null or empty mmapID selects the default instance, and any other value opens the
        // instance with that ID.
        mmkv = if (TextUtils.isEmpty(mmapID)) {
            // An empty key is turned into null, so it is treated the same as giving no key.
            MMKV.defaultMMKV(mode.modeValue, if (TextUtils.isEmpty(cryptKey)) null else cryptKey)
        } else {
            MMKV.mmkvWithID(mmapID, mode.modeValue, if (TextUtils.isEmpty(cryptKey)) null else cryptKey)
        }
    }

    override fun contains(key: String?): Boolean {
        // A missing instance is treated as not containing the key.
        return mmkv?.contains(key) ?: false
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv?.getBoolean(key, defValue) ?: defValue
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mmkv?.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv?.getInt(key, defValue) ?: defValue
    }

    override fun getAll(): MutableMap<String, *>? {
        return mmkv?.all
    }

    // The store serves as its own editor.
    override fun edit(): SharedPreferences.Editor? {
        // Because edit() returns this, it starts no separate transaction, and each put is
        // forwarded to MMKV right away instead of being buffered until commit.
        return this
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv?.getLong(key, defValue) ?: defValue
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv?.getFloat(key, defValue) ?: defValue
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): Set<String>? {
        // With no instance, this returns the caller's default set unchanged.
        return mmkv?.getStringSet(key, defValues) ?: defValues
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mmkv?.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return mmkv?.getString(key, defValue) ?: defValue
    }

    override fun clear(): SharedPreferences.Editor {
        // The clear is forwarded to MMKV immediately rather than waiting for commit.
        mmkv?.clear()
        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        mmkv?.putLong(key, value)
        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        mmkv?.putInt(key, value)
        return this
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        mmkv?.remove(key)
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        mmkv?.putBoolean(key, value)
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        mmkv?.putStringSet(key, values)
        return this
    }

    override fun commit(): Boolean {
        // With no instance this returns false, and the delegates in IStoreKt discard that result.
        return mmkv?.commit() ?: false
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        mmkv?.putFloat(key, value)
        return this
    }

    override fun apply() {
        // This is forwarded as is, and it does nothing when there is no instance.
        mmkv?.apply()
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        mmkv?.putString(key, value)
        return this
    }

}
