/*
 * Holds a code, a message and a list of view-type rows, each owning a list of products that carry
 * partner info and price fields. Products and partner info are Serializable with fixed
 * serialVersionUID values. A product builds its formatted price on the first read of priceText and
 * caches it, and compares and hashes by did alone.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

class SocialTopVo {
    var code: String? = null
    var msg: String? = null
    var social_top: ArrayList<SocialTopInfo>? = null
    override fun toString(): String {
        return "SocialTopVo [code=" + code + ", msg=" + msg + ", social_top=" + social_top + "]"
    }

    class SocialTopInfo : ViewTypeInfo() {
        var id = 0

        var product: ArrayList<SocialTopProduct>? = null
        override fun toString(): String {
            return "SocialTopInfo [id=" + id + ", product=" + product + "]"
        }
    }

    class SocialTopProduct : Serializable {
        var did: String? = null

        var partner: PartnerInfo? = null

        var dealname: String? = null

        var o_img_path: String? = null

        var cid: String? = null

        var tn_img_file: String? = null

        var dc_ratio = 0

        var price_type = 1 // 2: dollar price

        var nm_price = 0

        var dc_price = 0

        var nm_dollar: String? = null

        var a2a_pkg_name: String? = null

        var mweb_url: String? = null

        var extra: String? = null

        // Built lazily on first access from the price fields
        @Transient
        var priceText: CurrencyFormatter? = null
            get() {
                // The formatter is built only once, so changing price_type or the prices after the
                // first read does not rebuild it. Type 2 passes nm_dollar as both strings, with
                // null turned into an empty string. Any other type converts the integer prices to
                // floats, e.g. nm_price 12000 and dc_price 9000 become 12000.0f and 9000.0f.
                if (field == null) {
                    if (price_type == 2) {
                        field = PriceFormatterFactory.createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                    } else {
                        field = PriceFormatterFactory
                                .createFromFloats(price_type, nm_price.toFloat(), dc_price.toFloat())
                    }
                }
                return field
            }
            /**
             * Only the getter assigns the field, so callers cannot set or reset the cached
             * formatter.
             */
            private set

        override fun equals(o: Any?): Boolean {
            // Equal only when the other's did is non-null and matches, so a product with a null
            // did never equals anything, itself included.
            return if (o is SocialTopProduct && o.did != null && o.did == did) true else false
        }

        override fun hashCode(): Int {
            // A null did hashes to 0, consistent with equals keying on did.
            return did?.hashCode() ?: 0
        }

        override fun toString(): String {
            return ("SocialTopProduct [did=" + did + ", partner=" + partner + ", dealname=" + dealname
                    + ", o_img_path=" + o_img_path + ", cid=" + cid + ", tn_img_file=" + tn_img_file
                    + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price + ", dc_price=" + dc_price + "]")
        }

        companion object {
            private const val serialVersionUID = -4415411294790864336L
        }
    }

    class PartnerInfo : Serializable {
        var sid: String? = null

        var sname: String? = null

        var color: String? = null
        override fun toString(): String {
            return "PartnerInfo [sid=" + sid + ", sname=" + sname + "]"
        }

        companion object {
            private const val serialVersionUID = -953418120422436171L
        }
    }
}
