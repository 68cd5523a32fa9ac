/*
 * Hashes the joined key, nonce, salt and content with Bouncy Castle's SM3 and returns the digest
 * as lowercase hex.
 */
package com.neusoft.niox.utils.sm

import org.bouncycastle.crypto.digests.SM3Digest
import org.bouncycastle.util.encoders.Hex

object SM3Util {
    /** The hex SM3 digest of key, nonce, salt and content, in that order. */
    fun encrypt(key: String, nonce: String, salt: String, content: String): String {
        val input = (key + nonce + salt + content).toByteArray(Charsets.UTF_8)
        val digest = SM3Digest()
        digest.update(input, 0, input.size)
        // An SM3 digest is 32 bytes, so the result is 64 hex characters.
        return Hex.toHexString(ByteArray(digest.digestSize).also { digest.doFinal(it, 0) })
    }
}
