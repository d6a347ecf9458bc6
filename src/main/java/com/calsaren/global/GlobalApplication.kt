package com.calsaren.global

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatDelegate
import com.calsaren.util.Logger
import com.calsaren.util.ToastHolder
import com.calsaren.util.VolleyQueues
import java.io.File

/**
 * The application: keeps the application context for the static helpers and starts the shared
 * services (request queues, toast holder, cookies) before any screen runs.
 */
class GlobalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Logger.logInfo("GlobalApplication onCreate")
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initServices()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.logInfo("GlobalApplication onLowMemory")
    }

    /**
     * Initialize service
     */
    fun initServices() {
        // get application context
        appContext = applicationContext
        VolleyQueues.init(this)
        ToastHolder.getInstance()?.init(this)

        // A failure enabling cookies is only logged.
        try {
            CookieManager.getInstance().setAcceptCookie(true)
        } catch (e: Exception) {
            Logger.logError("" + e)
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: GlobalApplication
            @JvmName("instance") get

        @JvmStatic
        lateinit var appContext: Context
            @JvmName("appContext") get

        @JvmStatic
        var currentActivity: Activity? = null

        /** The application context, the same object under each of its names. */
        val context: Context
            @JvmName("context") get() = appContext

        @JvmStatic fun getInstance(): GlobalApplication = instance
        @JvmStatic fun getAppContext(): Context = appContext
        @JvmStatic fun getContext(): Context = appContext
        @JvmStatic fun getResource(): Resources = appContext.resources

        @JvmStatic
        fun killProcess(context: Context?) {
            System.exit(0)
        }

        /**
         * Locks on the class so two clears never walk the cache at once. Only files are deleted,
         * descending into directories. Any exception, including a null listing, ends the walk and
         * is logged.
         */
        @JvmStatic
        fun clearApplicationCache(context: Context) {
            synchronized(GlobalApplication::class.java) {
                context.cacheDir?.let { deleteRecursively(context, it) }
            }
        }

        private fun deleteRecursively(context: Context, f: File?) {
            if (f == null) return
            try {
                for (child in f.listFiles()!!) {
                    if (child.isDirectory) deleteRecursively(context, child) else child.delete()
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }
}
