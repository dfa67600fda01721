package com.calletro.gupoapp;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.eltator.ivwen.storage.StoreManager;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric gives every test a new application, but utilcode and StoreManager keep the previous
 * one and its stores in static fields: they are emptied after each test, as a new process would be.
 */
public class AppTestRule extends ExternalResource {

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        ReflectionHelpers.<Map<?, ?>>getField(StoreManager.INSTANCE, "caches").clear();
    }
}
