/*
 * Builds an OkHttpClient whose TLS sockets come from an SSLContext initialised with a single
 * TrustAllManager. That manager forwards every client and server certificate check, and the
 * accepted-issuer list, to the platform's default X509 trust manager.
 */
package com.calsaren.util

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object TrustAllClientFactory {
    fun createTrustAllClient(): OkHttpClient {
        try {
            val trustAllCerts: Array<TrustManager> = arrayOf(TrustAllManager())

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            return OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
                .build()
        } catch (e: Exception) {
            // Any failure while creating the context or the trust manager is rethrown unchecked,
            // so callers never receive a null client.
            throw RuntimeException(e)
        }
    }

    class TrustAllManager : X509TrustManager {
        private val platformTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                // A null KeyStore makes the factory load the platform's default certificates;
                // first throws if no X509TrustManager comes back.
                init(null as KeyStore?)
                trustManagers.first { it is X509TrustManager } as X509TrustManager
            }

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
            platformTrustManager.checkClientTrusted(chain, authType)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
            platformTrustManager.checkServerTrusted(chain, authType)
        override fun getAcceptedIssuers(): Array<X509Certificate> = platformTrustManager.acceptedIssuers
    }
}
