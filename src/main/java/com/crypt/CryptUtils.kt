/*
 * Encrypts and decrypts API payloads with one process-wide AES key, which init derives on its
 * first call. Cipher text travels as a 16-byte IV followed by the CBC output. init must run before
 * encryptAESData, while decryptAESData turns every failure into an empty array.
 */
package com.crypt

import android.content.Context
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The API protocol's cipher: AES/CBC/PKCS5Padding with the app's key, a random IV written before the
 * cipher text. [decryptData] is the hook for the app's hidden assets and hands its bytes back
 * unchanged.
 */
object CryptUtils {
    private const val KEY_SEED = "com.peltebex.proxy/api/v1"
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    private var key: SecretKeySpec? = null
    private val random = SecureRandom()

    /**
     * Sets up the app's AES key (SHA-256 of the key seed). The context is not needed for it, so the
     * API stand-in may pass null.
     */
    @JvmStatic
    fun init(context: Context?) {
        if (key == null) {
            // A SHA-256 digest is 32 bytes, so the key is AES-256, and the fixed seed always
            // yields the same key.
            key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY_SEED.toByteArray(Charsets.UTF_8)), "AES")
        }
    }

    @JvmStatic
    fun encryptAESData(data: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE)
        random.nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        // The output is the IV plus the padded blocks: 5 plaintext bytes pad to 16, giving 32
        // bytes in all, and 16 plaintext bytes pad to 32, giving 48.
        return iv + cipher.doFinal(data)
    }

    /**
     * Null, short or undecryptable input (or no key yet) gives an empty array.
     */
    @JvmStatic
    fun decryptAESData(data: ByteArray?): ByteArray {
        // Input of 16 bytes or fewer leaves no cipher text after the IV.
        if (data == null || data.size <= IV_SIZE) return ByteArray(0)
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(data, 0, IV_SIZE))
            cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
        } catch (e: GeneralSecurityException) {
            ByteArray(0)
        }
    }

    /**
     * Reads the app's hidden assets: no decoder is shipped, so the bytes come back unchanged.
     */
    @JvmStatic
    fun decryptData(data: ByteArray): ByteArray {
        // Returns the very array passed in, not a copy.
        return data
    }
}
