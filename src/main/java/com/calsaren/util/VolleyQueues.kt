/*
 * Builds and holds the app's three Volley request queues and an image loader bound to the main
 * queue. init must run before any getter; until then checkNotNull makes each getter throw
 * IllegalStateException. Each queue runs over an HurlStack whose TLS socket factory wraps the
 * platform's default trust manager, and falls back to a plain HurlStack if that setup throws one
 * of the handled checked exceptions.
 */
package com.calsaren.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HttpStack
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import java.io.File
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object VolleyQueues {

    private var _volleyRequestQueue: RequestQueue? = null
    private var _logRequestQueue: RequestQueue? = null
    private var _syndicationRequestQueue: RequestQueue? = null
    /**
     * Built by init over the main queue and null before that.
     */
    var imageLoader: ImageLoader? = null

    val volleyRequestQueue: RequestQueue
        get() {
            checkNotNull(_volleyRequestQueue) { "RequestQueue not initialized" }
            return _volleyRequestQueue!!
        }

    val logRequestQueue: RequestQueue
        get() {
            checkNotNull(_logRequestQueue) { "LogRequestQueue not initialized" }
            return _logRequestQueue!!
        }

    val syndicationRequestQueue: RequestQueue
        get() {
            checkNotNull(_syndicationRequestQueue) { "SyndicationRequestQueue not initialized" }
            return _syndicationRequestQueue!!
        }

    fun init(context: Context) {
        // Passing null as the stack makes each queue set up its own TLS-wrapped HurlStack.
        _volleyRequestQueue = newRequestQueue(context, null)
        _logRequestQueue = newRequestQueue(context, null)
        _syndicationRequestQueue = newRequestQueue(context, null)
        imageLoader = ImageLoader(_volleyRequestQueue!!, NoOpImageCache())
    }

    /**
     * A stack passed in is used unchanged; only a null stack triggers the custom TLS setup.
     */
    fun newRequestQueue(context: Context, stack: HttpStack?): RequestQueue {
        val cacheDir = File(context.cacheDir, "volley")

        try {
            val packageName = context.packageName
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }

        var stack = stack
        // Each of the five checked setup exceptions is printed and replaced by a default
        // HurlStack, so queue creation does not fail on them; a ClassCastException from
        // wrapTrustManagers is not among them.
        if (stack == null) {
            try {
                stack = HurlStack(null, createSslSocketFactory(0))
            } catch (e: CertificateException) {
                e.printStackTrace()
                stack = HurlStack()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
                stack = HurlStack()
            } catch (e: IOException) {
                e.printStackTrace()
                stack = HurlStack()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                stack = HurlStack()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
                stack = HurlStack()
            }

        }

        val network = BasicNetwork(stack)

        // Four network dispatcher threads serve the queue, backed by a disk cache under
        // cacheDir/volley; start launches them before the queue is returned.
        val queue = RequestQueue(DiskBasedCache(cacheDir), network, 4)

        queue.start()

        return queue
    }


    @Throws(
        CertificateException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        IOException::class,
        KeyManagementException::class
    )
    fun createSslSocketFactory(resource: Int): SSLSocketFactory {
        CertificateFactory.getInstance("X.509")

        // Create a TrustManager that trusts the system's default CAs
        val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
        // A null KeyStore makes the factory use the platform's default CA set.
        tmf.init(null as KeyStore?)

        val trustManagers = tmf.trustManagers
        val wrappedTrustManagers = wrapTrustManagers(trustManagers)

        // Create an SSLContext that uses our TrustManager
        val context = SSLContext.getInstance("TLS")
        context.init(null, wrappedTrustManagers, null)

        return context.socketFactory
    }

    private fun wrapTrustManagers(originalTrustManagers: Array<TrustManager>): Array<TrustManager> {
        // Only the first trust manager is kept, and it must be an X509TrustManager or the cast
        // throws.
        return arrayOf(LenientTrustManager(originalTrustManagers[0] as X509TrustManager))
    }

    /**
     * Trust manager that verifies server certificates with the original trust manager
     * and only checks the validity of client certificates.
     */
    class LenientTrustManager(private val originalTrustManager: X509TrustManager) : X509TrustManager {

        override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
            try {
                if (certs.size > 0) {
                    certs[0].checkValidity()
                } else {
                    originalTrustManager.checkClientTrusted(certs, authType)
                }
            } catch (e: CertificateException) {
                Log.w("checkClientTrusted", e.toString())
            }

        }

        /**
         * Server chains go straight to the default trust manager, so server validation is the same
         * as without the wrapper.
         */
        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
            originalTrustManager.checkServerTrusted(certs, authType)
        }

        /**
         * The accepted issuers are the default trust manager's CA list, unchanged.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return originalTrustManager.acceptedIssuers
        }
    }
}
