/*
 * Models a list of ad clients, where each client holds a list of ad data entries. An ad image
 * counts as usable only when its URL string ends in .jpg, .png or .gif. isGoodImageSize downloads
 * the preferred large image in full and compares its byte count against a limit. The companion
 * helpers copy that stream into memory for the check.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.bumptech.glide.util.Preconditions
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

class MobonListVo {
    var client: ArrayList<Client>? = null

    class Client {
        var target: String? = null
        var mobonInfo: String? = null
        var length: Int = 0
        var data: ArrayList<Data>? = null
        var mobonLogo: String? = null
    }

    class Data {
        var pcode: String? = null
        var pnm: String? = null
        var purl: String? = null
        var img: String? = null
        var mimg_320_100: String? = null
        /**
         * Starts false, and nothing in this class changes it.
         */
        var is_send_view_log = false
        var price: String? = null
        var desc: String? = null
        var site_desc1: String? = null
        var logo2: String? = null
        var mobonLogo: String? = null
        var mimg_720_1230: String? = null
        var mimg_800_1500: String? = null
        var received_timestamp: Long = 0
        var mobonInfo: String? = null
        var increaseViewKey: String? = null

        /**
         * True if either large image URL passes the extension check.
         */
        fun hasImageUrl(): Boolean {
            return this.isExsit_720_1230_Image || this.isExsit_800_1500_Image
        }

        val isExsit_720_1230_Image: Boolean
            get() {
                // The match is case-sensitive, so a URL ending in .JPG, or with a query string
                // after the extension, yields false.
                return !TextUtils.isEmpty(mimg_720_1230) && (mimg_720_1230!!.endsWith(".jpg") || mimg_720_1230!!.endsWith(".png") || mimg_720_1230!!.endsWith(
                    ".gif"
                ))
            }

        val isExsit_800_1500_Image: Boolean
            get() {
                return !TextUtils.isEmpty(mimg_800_1500) && (mimg_800_1500!!.endsWith(".jpg") || mimg_800_1500!!.endsWith(".png") || mimg_800_1500!!.endsWith(
                    ".gif"
                ))
            }

        fun hasSearchImageUrl(): Boolean {
            // Applies the same extension rule as the large images, but to mimg_320_100.
            return !TextUtils.isEmpty(mimg_320_100) && (mimg_320_100!!.endsWith(".jpg") || mimg_320_100!!.endsWith(
                ".png"
            ) || mimg_320_100!!.endsWith(".gif"))
        }

        /**
         * Each read opens a connection and reads the whole image into memory, so it blocks until
         * the transfer ends.
         */
        val isGoodImageSize: Boolean
            get() {
                try {
                    // The 720_1230 image takes priority; the 800_1500 image is checked only when
                    // the first fails the extension test.
                    if (this.isExsit_720_1230_Image) {
                        val u = URL(mimg_720_1230)

                        // use closes the stream even if reading throws. A 600,000-byte image
                        // passes, while one of 600,001 bytes fails.
                        return u.openStream().use { toByteArray(it) }.size <= 600000
                    } else if (this.isExsit_800_1500_Image) {
                        val u = URL(mimg_800_1500)

                        return u.openStream().use { toByteArray(it) }.size <= 600000
                    }

                    // Neither URL has an accepted extension, so there is nothing to measure.
                    return false

                } catch (e: IOException) {

                    // Any I/O failure, including a malformed URL (MalformedURLException is an
                    // IOException), counts as not good.
                    return false
                }

            }

        override fun toString(): String {
            return ("pcode " + pcode + ", pnm " + pnm + ", purl " + purl + ", img " + img + ", price " + price
                    + ", mimg_720_1230 " + mimg_720_1230 + " mimg_800_1500 " + mimg_800_1500)
        }

        companion object {
            @Throws(IOException::class)
            private fun copy(from: InputStream, to: OutputStream): Long {
                Preconditions.checkNotNull(from)
                Preconditions.checkNotNull(to)
                val buf = ByteArray(0x1000)  // 4K
                var total: Long = 0
                while (true) {
                    val r = from.read(buf)
                    // read returns -1 only at end of stream.
                    if (r == -1) {
                        break
                    }
                    // Writes only the r bytes actually read, because the last chunk is usually
                    // shorter than the buffer.
                    to.write(buf, 0, r)
                    total += r.toLong()
                }
                // The byte total is returned, but toByteArray ignores it.
                return total
            }

            @Throws(IOException::class)
            private fun toByteArray(input: InputStream): ByteArray {
                // Buffers the entire stream in memory; the caller then measures the length of the
                // resulting array.
                val output = ByteArrayOutputStream()
                copy(input, output)
                return output.toByteArray()
            }
        }
    }
}
