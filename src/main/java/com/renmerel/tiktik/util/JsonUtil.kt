/*
 * Produces a request signature. sign makes a fresh 16-character AES key and RSA-encrypts it with
 * the embedded public key. It then joins the non-empty parameter values in key order plus a
 * millisecond timestamp, URL-encodes that text and AES-encrypts it. The result is a SignBean with
 * the lowercased ciphertext text, the encrypted key and the timestamp. aesKey, encryptedAesKey and
 * lastTimestamp are object-wide fields that every sign call overwrites, and nothing here
 * synchronizes them.
 */
package com.renmerel.tiktik.util

import android.text.TextUtils
import com.google.android.gms.common.util.Base64Utils
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.security.Key
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object JsonUtil {
    /**
     * Orders by key alone with case-sensitive String.compareTo, so uppercase keys sort before
     * lowercase ones.
     */
    class KeyComparator : Comparator<Pair<String, String?>> {
        override fun compare(o1: Pair<String, String?>, o2: Pair<String, String?>): Int {
            return o1.first.compareTo(o2.first)
        }
    }

    private var lastTimestamp: Long = 0
    private const val publicKey: String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3bahNR2MaPTf3vCNwORGKjMb+QtvnE58W6PlnXnm8lxYxkpRq4NtcotZm8x5DPnTbfCwrZ0YLh1uOmOCTY+ECYliWT2C6PI0fD8ryleh5+PNmYZVfNq2IVxGIJ+TQ5N2SnpmFgg2TFUg//Cu93GO+0GHJ2B5xzXqi8direBQjZwIDAQAB"
    private const val rsaAlgorithm: String = "RSA"
    private const val aesAlgorithm: String = "AES"
    private const val rsaTransformation: String = "RSA/ECB/PKCS1Padding"
    private const val maxEncryptBlock: Int = 117
    private const val aesKeySize: Int = 128
    private var aesKey: String = ""
    private var encryptedAesKey: String = ""

    // Builds a random 16-character AES key and returns it RSA-encrypted and encoded.
    private fun newEncryptedAesKey(): String {
        val chars: MutableList<Int> = ArrayList()
        for (i in 30..39) chars.add(i)
        for (i in 65..90) chars.add(i)
        for (i in 97..122) chars.add(i)
        val count: Int = chars.size
        val builder = StringBuilder()
        repeat(16) {
            val index: Int = SecureRandom().nextInt(count)
            val num: Int = chars[index]
            // For the first ten pool positions the position's own digit is appended instead of the
            // pooled value. Every key character is therefore 0-9, A-Z or a-z, the key is 16 bytes
            // (an AES-128 key), and trim leaves it unchanged.
            val char: String = if (index in 0..9) index.toString() else String(
                byteArrayOf(
                    num.toByte()
                )
            )
            builder.append(char)
        }
        aesKey = builder.toString().trim()
        return StringCodec.encode(rsaEncrypt(aesKey)) ?: ""
    }

    private fun buildSortedQuery(params: Map<String, String?>): String {
        // toMap keeps the sorted order, and only values go into the text, never keys. For example,
        // {b=2, a=1, c=} gives 12 followed by the timestamp.
        val sortedParams = params.toList().sortedWith(KeyComparator()).toMap()
        val query = StringBuilder()
        for (entry in sortedParams.entries) {
            if (entry.value == null || TextUtils.isEmpty(entry.value)) continue
            query.append(entry.value)
        }
        // The timestamp is stored so that sign returns the same value that went into the encrypted
        // text.
        lastTimestamp = System.currentTimeMillis()
        query.append(lastTimestamp)
        return URLEncoder.encode(query.toString())
    }

    private fun rsaEncrypt(data: String): String {
        return try {
            val keyBytes = Base64Utils.decode(publicKey)
            val keyFactory = KeyFactory.getInstance(rsaAlgorithm)
            val spec = X509EncodedKeySpec(keyBytes)
            val key = keyFactory.generatePublic(spec)
            val dataBytes = data.toByteArray()
            val cipher = Cipher.getInstance(rsaTransformation)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val out = ByteArrayOutputStream()
            var offset = 0
            var block = 0
            // Encrypts in chunks of at most 117 bytes and appends each chunk's output; the 16-byte
            // AES key fits one chunk. Any failure returns an empty string.
            while (dataBytes.size - offset > 0) {
                val encryptedBytes =
                    if (dataBytes.size - offset > maxEncryptBlock) cipher.doFinal(
                        dataBytes,
                        offset,
                        maxEncryptBlock
                    ) else cipher.doFinal(dataBytes, offset, dataBytes.size - offset)
                out.write(encryptedBytes, 0, encryptedBytes.size)
                block++
                offset = block * maxEncryptBlock
            }
            out.close()
            Base64Utils.encode(out.toByteArray())
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }
    }

    // Encrypts the sorted parameter values with a fresh AES key; the key is sent RSA-encrypted.
    fun sign(params: Map<String, String?>): SignBean? {
        return try {
            // Must come before the cipher setup, because it sets the aesKey that is read just
            // below.
            encryptedAesKey = newEncryptedAesKey()
            val data = buildSortedQuery(params) ?: return null
            val cipher = Cipher.getInstance(aesAlgorithm)
            val key: Key = SecretKeySpec(aesKey.toByteArray(), aesAlgorithm)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val encrypted = cipher.doFinal(data.toByteArray())
            val encoded = StringCodec.encode(Base64Utils.encode(encrypted))
            val decoded = encoded?.let { StringCodec.decode(it) }
            val lower = decoded?.lowercase(Locale.ROOT)
            SignBean(lower, encryptedAesKey, lastTimestamp)
        } catch (exception: Exception) {
            // Any exception that escapes key generation or encryption makes sign return null.
            exception.printStackTrace()
            null
        }
    }
}
