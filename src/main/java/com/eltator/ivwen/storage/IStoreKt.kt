/*
 * Builds property delegates over an IStore so that a Kotlin property reads and writes one stored
 * entry. Each delegate uses the given key, or the property's own name when the key is null. Reads
 * fall back to the supplied default, and every write goes through edit() and commits at once.
 * Typed variants cover Int, Boolean, Float, Long, String and string sets. delegateImpl takes
 * caller-supplied getter and setter lambdas for any other type.
 */
@file:JvmName("IStoreKt")

package com.eltator.ivwen.storage

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Example: with var launches by store.intDelegate(), the value is stored under the key "launches",
 * and it reads as 0 until a value is written.
 */
inline fun IStore<*>.intDelegate(key: String? = null, defValue: Int = 0) = object : ReadWriteProperty<Any, Int> {
    // run with an empty block turns commit's Boolean into Unit to match setValue, so the caller
    // never sees whether the commit succeeded.
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = edit().putInt(key ?: property.name, value).commit().run {  }
    override fun getValue(thisRef: Any, property: KProperty<*>): Int = getInt(key ?: property.name, defValue)
}

inline fun IStore<*>.booleanDelegate(key: String? = null, defValue: Boolean = false) =
    object : ReadWriteProperty<Any, Boolean> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
            edit().putBoolean(key ?: property.name, value).commit().run {  }
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = getBoolean(key ?: property.name, defValue)
    }

inline fun IStore<*>.floatDelegate(key: String? = null, defValue: Float = 0f) =
    object : ReadWriteProperty<Any, Float> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) =
            edit().putFloat(key ?: property.name, value).commit().run { }
        override fun getValue(thisRef: Any, property: KProperty<*>): Float = getFloat(key ?: property.name, defValue)
    }

inline fun IStore<*>.longDelegate(key: String? = null, defValue: Long = 0) =
    object : ReadWriteProperty<Any, Long> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
            edit().putLong(key ?: property.name, value).commit().run { }

        override fun getValue(thisRef: Any, property: KProperty<*>): Long = getLong(key ?: property.name, defValue)
    }

/**
 * getter and setter are extension lambdas on the preferences and the editor. They are crossinline
 * because they run inside the returned object's methods rather than directly in this inline body.
 */
inline fun <T> IStore<*>.delegateImpl(
    key: String? = null,
    defaultValue: T,
    crossinline getter: SharedPreferences.(key: String, default: T) -> T,
    crossinline setter: SharedPreferences.Editor.(key: String, value: T) -> SharedPreferences.Editor
) = object : ReadWriteProperty<Any, T> {

    override operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        // The local key shadows the parameter, but the right-hand side still reads the parameter,
        // so a null key falls back to the property name.
        val key = key ?: property.name
        // The qualified this targets the IStore receiver, because a bare this here would be the
        // anonymous delegate object.
        return this@delegateImpl.getter(key, defaultValue)
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) =
        this@delegateImpl.edit().setter(key ?: property.name, value).commit().run { }
}

/**
 * Null is both the default and an allowed value, and writing null passes it to putString
 * unchanged.
 */
inline fun IStore<*>.stringDelegate(key: String? = null, defValue: String? = null) =
    object : ReadWriteProperty<Any, String?> {
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
            edit().putString(key ?: property.name, value).commit().run { }
        override fun getValue(thisRef: Any, property: KProperty<*>): String? = getString(key ?: property.name, defValue)
    }

inline fun IStore<*>.stringSetDelegate(key: String? = null, defValue: Set<String>? = null) =
    object : ReadWriteProperty<Any, Set<String>?> {
        // The read-only Set default is passed where the preferences API declares a mutable set
        // parameter.
        override fun getValue(thisRef: Any, property: KProperty<*>): Set<String>? =
            getStringSet(key ?: property.name, defValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>?) =
            edit().putStringSet(key ?: property.name, value).commit().run { }
    }
