/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The served AAR needs libmmkv.so, which never loads on
 * a JVM, so this MMKV keeps each instance in a SharedPreferences file of the same id instead of a
 * memory-mapped file. Only the members the app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String DEFAULT_ID = "mmkv.default";
    private static Context appContext;
    private static String rootDir;

    private final String mmapID;

    private MMKV(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        this.mmapID = mmapID;
    }

    /** The file behind this id, in the context MMKV was last initialised with. */
    private SharedPreferences sp() {
        return appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // In this stub nothing is written under this directory; real MMKV keeps its files there,
        // while these values go to the context's shared_prefs files.
        rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    /**
     * Mode and crypt key are ignored: every instance is one plain, single-process
     * SharedPreferences file, whereas MMKV honours the mode and encrypts when given a non-null
     * key.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return new MMKV(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        return new MMKV(mmapID);
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) editor.putString(e.getKey(), (String) v);
            else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
        }
        editor.commit();
        return all.size();
    }

    @Override public Map<String, ?> getAll() { return sp().getAll(); }
    @Override public String getString(String key, String defValue) { return sp().getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return sp().getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return sp().getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return sp().getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return sp().getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return sp().getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return sp().contains(key); }
    @Override public Editor edit() { return this; }
    /**
     * Real MMKV does not support change listeners and throws UnsupportedOperationException here;
     * this stub registers them on the backing SharedPreferences file.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp().registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp().unregisterOnSharedPreferenceChangeListener(l); }

    // MMKV writes at once: every put is committed.
    @Override public Editor putString(String key, String value) { sp().edit().putString(key, value).commit(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { sp().edit().putStringSet(key, values).commit(); return this; }
    @Override public Editor putInt(String key, int value) { sp().edit().putInt(key, value).commit(); return this; }
    @Override public Editor putLong(String key, long value) { sp().edit().putLong(key, value).commit(); return this; }
    @Override public Editor putFloat(String key, float value) { sp().edit().putFloat(key, value).commit(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { sp().edit().putBoolean(key, value).commit(); return this; }
    @Override public Editor remove(String key) { sp().edit().remove(key).commit(); return this; }
    @Override public Editor clear() { sp().edit().clear().commit(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
