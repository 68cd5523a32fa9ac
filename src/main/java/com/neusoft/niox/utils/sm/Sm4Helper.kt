/*
 * Encrypts and decrypts text with SM4 through the Bouncy Castle provider: UTF-8 text becomes
 * Base64, and Base64 becomes text again. Each call builds a fresh Cipher, so the object keeps no
 * cipher state between calls.
 */
package com.neusoft.niox.utils.sm

import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.encoders.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * SM4 (ECB, PKCS#5 padding) with Base64 text, as the API server expects. The key is a placeholder
 * setting shared with the server, like the signature key in HeaderInterceptor.
 */
object Sm4Helper {
    const val KEY = "YOUR_SM4_KEY_16B"
    /**
     * The provider is passed straight to getInstance, so it never has to be registered with
     * Security.
     */
    private val provider = BouncyCastleProvider()

    fun encrypt(plain: String, key: String = KEY): String =
        Base64.toBase64String(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.toByteArray(Charsets.UTF_8)))

    /**
     * Inside decrypt, the String parameter named cipher cannot be called, so cipher(...) still
     * reaches the private function below.
     */
    fun decrypt(cipher: String, key: String = KEY): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher)), Charsets.UTF_8)

    private fun cipher(mode: Int, key: String): Cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", provider).apply {
        // SM4 takes a 128-bit key, so the key's UTF-8 encoding must be exactly 16 bytes, or init
        // throws InvalidKeyException.
        init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "SM4"))
    }
}
