/*
 * Process-wide uncaught-exception hook. init installs the singleton as the default handler and
 * keeps the handler it replaced. On a crash it logs, writes the stack trace to a timestamped file
 * under the app's files directory, and then passes the exception on so the usual crash handling
 * still runs.
 */
package com.calletro.baselibrary.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入 crash 目录，再交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Calling init again only refreshes context; the handler never stores itself as
        // defaultHandler, which would make it call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        try {
            // If init was never called, context is null here. The exception that follows is
            // swallowed like any write failure, so the hand-off below still runs.
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // The name has one-second resolution, so two crashes within the same second share
            // crash_yyyyMMdd_HHmmss.log and the later one overwrites the earlier.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
                ex.printStackTrace(writer);
            }
        } catch (Exception ignored) {
        }
        // Without a previous handler, the thread simply ends after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
