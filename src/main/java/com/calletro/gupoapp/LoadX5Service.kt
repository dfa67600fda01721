/*
 * Started service that initializes the X5 web core. init starts it from the Application,
 * onStartCommand begins QbSdk.initX5Environment, and the service stops itself once the view-init
 * callback reports whether the X5 core is in use.
 */
package com.calletro.gupoapp

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.calletro.gupoapp.utils.Logger
import com.tencent.smtt.sdk.QbSdk

/**
 * 在后台初始化 X5 内核
 */
class LoadX5Service : Service() {

    companion object {
        fun init(application: Application) {
            application.startService(Intent(application, LoadX5Service::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5: Boolean) {
                Logger.v("x5 init finished, x5 core: $isX5")
                stopSelf()
            }
        })
        // START_NOT_STICKY means that if the process is killed first, the system does not restart
        // the service.
        return START_NOT_STICKY
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
