/*
 * Application subclass that prepares process-wide services at startup and exposes the instance and
 * a main-thread Handler through static getters. attachBaseContext runs first, applying a
 * ROM-specific watchdog workaround and installing MultiDex. onCreate then stores the instance and
 * creates the Handler. It sets SmartRefreshLayout's default header and footer, initialises MMKV,
 * creates a storage directory, and registers the crash handler and image loader. Further SDKs are
 * initialised only when a stored flag allows it. Both static getters return null until onCreate
 * has run.
 */
package com.calletro.gupoapp;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.utils.CrashHandler;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.utils.RomUtil;
import com.calletro.gupoapp.utils.SDKInitUtils;
import com.calletro.gupoapp.widget.mpimageloader.MPImageLoaderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LMarketApplication extends BaseApplication {


    /**
     * Bound to the main looper in onCreate; null before that.
     */
    private static Handler mHandler;

    /**
     * Set to this instance in onCreate and returned by getBaseApplication.
     */
    public static BaseApplication app = null;

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;

        mHandler = new Handler(getMainLooper());
        initRefresh();
        MMKV.initialize(getApplicationContext());
        // Only on Android P and later; see closeAndroidPDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }
        // 初始化路径
        makeDir(Environment.getExternalStorageDirectory() + "/com.calletro.gupoapp/");
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());

        // On API 24 and later, replaces the VM policy with one built from an empty builder, so no
        // VM-level checks or penalties are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //初始化图片加载器
        MPImageLoaderManager.Companion.initialize(app.getApplicationContext());
        // SDKInitUtils.initSDK runs here only when the stored flag is true; otherwise it is not
        // called during startup.
        if (SharedPreferenceUtil.getOrotocolConfim()) {
            SDKInitUtils.initSDK(this);
        }


    }

    public static BaseApplication getBaseApplication() {
        return app;
    }

    /**
     * Runs before onCreate, so the watchdog workaround and the MultiDex install happen before any
     * onCreate work.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        fixOppoTimeoutExceptions();
        MultiDex.install(this);
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

    /**
     * Returns true when the path already is a directory, otherwise the result of mkdirs, which
     * also creates missing parents; onCreate ignores the result, so a failure does not stop
     * startup.
     */
    private boolean makeDir(String directoryPath) {
        File f = new File(directoryPath);
        if (!f.isDirectory()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * Registers global creators that SmartRefreshLayout calls for each layout needing a default
     * header or footer. The header creator also configures that layout: the footer follows content
     * after loading finishes, there is no load-more when content does not fill the view, and there
     * is no over-scroll bounce. It also calls finishRefresh with a 5000 ms delay.
     */
    private void initRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setEnableFooterFollowWhenLoadFinished(true);
            layout.setEnableLoadMoreWhenContentNotFull(false);
            layout.setEnableOverScrollBounce(false);
            layout.finishRefresh(5 * 1000);
            ClassicsHeader classicsHeader = new ClassicsHeader(context);
            classicsHeader.setTextSizeTitle(14f);
            classicsHeader.setTextSizeTime(12f);
            classicsHeader.setDrawableArrowSize(14f);
            classicsHeader.setPrimaryColorId(R.color.white);
            classicsHeader.setAccentColorId(R.color.color_999999);
            return classicsHeader;
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            ClassicsFooter classicsFooter = new ClassicsFooter(context);
            classicsFooter.setTextSizeTitle(14f);
            classicsFooter.setDrawableArrowSize(14f);
            classicsFooter.setPrimaryColorId(R.color.white);
            classicsFooter.setAccentColorId(R.color.color_999999);
            return classicsFooter;
        });
    }

    /**
     * Uses reflection in two independent try blocks, so a failure in the first does not stop the
     * second. The first only looks up the one-String constructor of PackageParser$Package and
     * makes it accessible. The second fetches the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true. Exceptions are printed and swallowed.
     */
    private void closeAndroidPDialog() {
        try {

            Class aClass = Class.forName("android.content.pm.PackageParser$Package");

            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);

            declaredConstructor.setAccessible(true);

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {

            Class cls = Class.forName("android.app.ActivityThread");

            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");

            declaredMethod.setAccessible(true);

            Object activityThread = declaredMethod.invoke(null);

            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");

            mHiddenApiWarningShown.setAccessible(true);

            mHiddenApiWarningShown.setBoolean(activityThread, true);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Proceeds only when RomUtil's isOppo, isEmui or isSmartisan check is true and the API level
     * is above KITKAT (19) and below N (24), i.e. 20 to 23; e.g. such a device on 23 continues,
     * while one on 19 or 24 returns at once. It then reflectively calls the superclass stop method
     * on the FinalizerWatchdogDaemon INSTANCE; any Throwable is printed and ignored.
     */
    public static void fixOppoTimeoutExceptions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (!(RomUtil.isOppo() || RomUtil.isEmui() || RomUtil.isSmartisan())
                || ((sdkVersion <= Build.VERSION_CODES.KITKAT) || (sdkVersion >= Build.VERSION_CODES.N))) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
