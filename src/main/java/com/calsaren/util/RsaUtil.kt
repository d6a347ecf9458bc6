package com.calsaren.util

import android.util.Base64
import java.math.BigInteger
import java.security.KeyFactory
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.RSAPrivateKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object RsaUtil {
    /**
     * Create a private key instance from the key modulus and private exponent.
     * 암호키 만듬.
     *
     * @param modulus  key modulus 암호키 1부 문자 형태
     * @param exponent private key exponent 암호키 2부 문자 형태
     * @return RSA [PrivateKey] object
     */
    fun createPrivateKey(modulus: String?, exponent: String?): PrivateKey? {
        val m: BigInteger = BigInteger(modulus)
        val e: BigInteger = BigInteger(exponent)
        val spec: RSAPrivateKeySpec = RSAPrivateKeySpec(m, e)
        var factory: KeyFactory
        try {
            factory = KeyFactory.getInstance("RSA")
            val privKey: PrivateKey = factory.generatePrivate(spec)
            return privKey
        } catch (e1: InvalidKeySpecException) {
            e1.printStackTrace()
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        }
        return null
    }

    /**
     * Decrypt string with base64 encoded using private key.
     *
     * @param encryptedBase64Text encrypted text with base64 encoded
     * @param key       RSA privateKey object
     * @return decrypted string
     */
    fun decrypt(encryptedBase64Text: String, key: PrivateKey?): String? {
        val encrypted: ByteArray =
            Base64.decode(encryptedBase64Text.toByteArray(), Base64.DEFAULT)
        var cipher: Cipher?
        try {
            cipher = Cipher.getInstance("RSA")
            cipher.init(Cipher.DECRYPT_MODE, key)
            val decrypted: ByteArray = cipher.doFinal(encrypted)
            return String(decrypted)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        }
        return null
    }
}
