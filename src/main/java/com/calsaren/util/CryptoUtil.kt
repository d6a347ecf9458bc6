/*
 * Encrypts and decrypts UTF-8 strings as Base64 text, using a key read from CommonDataManager on
 * every call. AES in GCM mode is used in both directions, while DES or triple DES in ECB mode is
 * used for decryption only. Each public method returns an empty string for null or empty input, or
 * when no key is set, before any cipher is built. The AES key and the GCM IV are both cut from the
 * front of the same key string. The DES variant depends on whether the key is exactly 24
 * characters.
 */
package com.calsaren.util

import android.text.TextUtils
import android.util.Base64
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {

    /**********
     * Encrypt
     */
    // AES
    private val GCM_IV_LENGTH : Int = 32    // gcm을 위한 iv 길이
    /**
     * Tag length in bits: GCM appends a 16-byte tag to the ciphertext and checks it when
     * decrypting, so doFinal throws AEADBadTagException on altered input or a different key.
     */
    private val TAG_LENGTH : Int = 128  // gcm을 위한 tag 길이

    // DES EDE3
    private val DES_ALGORITHM: String ="DES"
    private val DES_TRANSFORMATION: String ="DES/ECB/PKCS5Padding"
    private val DESEDE_ALGORITHM: String ="DESede"
    private val DESEDE_TRANSFORMATION: String ="DESede/ECB/PKCS5Padding"

    @Throws(Exception::class)
    fun decryptAes(s_encrypted: String?): String {
        s_encrypted?.let {
            if(it.isNotEmpty()) {
                if (TextUtils.isEmpty(getCryptoKey())) {
                    return ""
                }
                val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                    init(Cipher.DECRYPT_MODE, getAesKeySpec(), getGcmParameterSpec())
                }
                // Reverses encryptAes: Base64 text becomes ciphertext plus tag, and that becomes
                // the UTF-8 plaintext.
                return String(cipher.doFinal(Base64.decode(it, Base64.NO_WRAP)), charset("UTF8"))
            }
        }
        return ""
    }

    // DES
    @Throws(Exception::class)
    fun decryptDes(s_encrypted: String?): String {
        s_encrypted?.let {
            if(it.isNotEmpty()) {
                if (TextUtils.isEmpty(getCryptoKey())) {
                    return ""
                }
                // a 24 character key selects triple DES
                val cipher = Cipher.getInstance(if (getCryptoKey()!!.length == 24) DESEDE_TRANSFORMATION else DES_TRANSFORMATION).apply {
                    // getDesKey repeats the same 24-character test, so the key type always matches
                    // the transformation chosen above.
                    init(Cipher.DECRYPT_MODE, getDesKey())
                }
                return String(cipher.doFinal(Base64.decode(it, Base64.DEFAULT)), charset("UTF8"))
            }
        }
        return ""
    }

    @Throws(Exception::class)
    fun encryptAes(s_raw: String?): String {
        s_raw?.let {
            if (it.isNotEmpty()) {
                if (TextUtils.isEmpty(getCryptoKey())) {
                    return ""
                }
                val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                    init(Cipher.ENCRYPT_MODE, getAesKeySpec(), getGcmParameterSpec())
                }
                return Base64.encodeToString(cipher.doFinal(it.toByteArray(charset("UTF8"))), Base64.NO_WRAP)
            }
        }
        return ""
    }

    /**
     * The IV is the first 32 bytes of the AES key string. If the key has 32 characters or fewer,
     * getAesKey returns null and the !! throws NullPointerException out of encryptAes and
     * decryptAes.
     */
    private fun getGcmParameterSpec(): GCMParameterSpec =
            GCMParameterSpec(TAG_LENGTH, getAesKey()!!.toByteArray().copyOfRange(0, GCM_IV_LENGTH))

    private fun getAesKey(): String? {
        val key = getCryptoKey() ?: ""
        // Needs strictly more than 32 characters: a 40-character ASCII key yields its first 32
        // characters, while a 32-character key yields null.
        if (key.length <= GCM_IV_LENGTH) {
            return null
        }
        // Cuts at 32 UTF-8 bytes rather than characters; for an ASCII key the two are the same.
        return String(key.toByteArray(Charsets.UTF_8), 0, GCM_IV_LENGTH, Charsets.UTF_8)
    }

    private fun getAesKeySpec(): Key? {
        return getAesKey().let {
            if (!it.isNullOrEmpty()) {
                SecretKeySpec(it.toByteArray(), "AES")
            } else {
                null
            }

        }
    }

    private fun getDesKey(): Key =
            if (getCryptoKey()!!.length == 24) {
                makeDesedeKey(getCryptoKey())
            } else {
                makeDesKey(getCryptoKey())
            }

    /**
     * DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException when there are
     * fewer.
     */
    private fun makeDesKey(desKey: String?): Key =
            DESKeySpec(desKey!!.toByteArray()).run {
                SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(this)
            }

    /**
     * DESedeKeySpec reads the first 24 bytes of the key and throws InvalidKeyException when there
     * are fewer.
     */
    private fun makeDesedeKey(desedeKey: String?): Key =
            DESedeKeySpec(desedeKey!!.toByteArray()).run {
                SecretKeyFactory.getInstance(DESEDE_ALGORITHM).generateSecret(this)
            }

    /**
     * Read again on each use, so a key change in CommonDataManager takes effect on the next call.
     */
    private fun getCryptoKey(): String? =
            CommonDataManager.getInstance().getEncodeKey()

}
