/*
 * Wraps one SharedPreferences file and acts as both its reader and its editor. Every read passes
 * through to the file and falls back to the caller's default while it is absent. Writes collect in
 * a single editor field that all write calls share. Any write call creates that editor on first
 * use, and edit() swaps in a fresh one. put, remove and clear return the store itself so calls can
 * be chained. commit or apply writes the batch and resets the field, so the next write starts a
 * new batch.
 */
package com.eltator.ivwen.storage

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils

/**
 * 用于SharedPreferences包装
 */
class SPStore(context: Context, val name: String?, mode: Int) : IStore<SharedPreferences?> {
    /**
     * Assigned only in init; each getter's ?: returns the caller's default whenever this is null.
     */
    private var sp: SharedPreferences? = null
    /**
     * The pending batch shared by put, remove and clear; it stays open until commit or apply sets
     * it back to null.
     */
    private var editor: SharedPreferences.Editor? = null

    init {
        // A null or empty name opens the app's default preferences and ignores mode; a name such
        // as "user" opens that file with the given mode.
        sp = if (TextUtils.isEmpty(name)) PreferenceManager.getDefaultSharedPreferences(context) else context.getSharedPreferences(name, mode)
    }

    companion object {
        /**
         * StoreManager prefixes its cache keys with this, e.g. name "user" gives the key "spuser".
         */
        const val STORE_KEY = "sp"
    }
    override val delegate: SharedPreferences?
        get() = sp

    override fun contains(key: String?): Boolean {
        return sp?.contains(key) ?: false
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        // The ?: only covers a null sp; a missing key already yields defValue from the platform
        // call.
        return sp?.getBoolean(key, defValue) ?: defValue
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        sp?.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return sp?.getInt(key, defValue) ?: defValue
    }

    override fun getAll(): Map<String?, *>? {
        return sp?.all
    }

    override fun edit(): SharedPreferences.Editor? {
        // Any earlier uncommitted editor is dropped unwritten; returning this makes the following
        // puts land in this new batch.
        editor = sp?.edit()
        return this
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return sp?.getLong(key, defValue) ?: defValue
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return sp?.getFloat(key, defValue) ?: defValue
    }

    override fun getStringSet(key: String?, defValues: Set<String?>?): Set<String?>? {
        // The ?: also returns defValues when the stored set is null.
        return sp?.getStringSet(key, defValues) ?: defValues
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        sp?.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return sp?.getString(key, defValue) ?: defValue
    }

    override fun clear(): SharedPreferences.Editor? {
        // Created lazily so clear works without a prior edit(); nothing is erased until commit or
        // apply.
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.clear()
        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putLong(key, value)
        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putInt(key, value)
        return this
    }

    override fun remove(key: String?): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.remove(key)
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putBoolean(key, value)
        return this
    }

    override fun putStringSet(key: String?, values: Set<String?>?): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putStringSet(key, values)
        return this
    }

    override fun commit(): Boolean {
        if (null == editor) {
            editor = sp?.edit()
        }
        // Gives false when no editor could be made; a commit with no pending changes still runs.
        val b = editor?.commit() ?: false
        editor = null
        return b
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putFloat(key, value)
        return this
    }

    override fun apply() {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.apply()
        // apply returns nothing, so unlike commit the caller cannot see whether the write
        // succeeded.
        editor = null
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor? {
        if (null == editor) {
            editor = sp?.edit()
        }
        editor?.putString(key, value)
        return this
    }
}
