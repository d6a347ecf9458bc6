/*
 * Serializable ad entry with a headline, a description, click and display URLs, optional image,
 * headline and description extensions, and icon fields that default to 0 or false but may also be
 * null.
 */
package com.calsaren.bean

import java.io.Serializable

class PowerLinkVo : Serializable {
    var headline: String? = null
    var description: String? = null
    var clickUrl: String? = null
    var displayUrl: String? = null

    var imageExtension: ImageExtension? = null
    var headlineExtension: HeadlineExtension? = null
    var descriptionExtension: DescriptionExtension? = null

    var naverPayIconType: Int? = 0
    var naverLoginIconEnabled: Boolean? = false
    var talkTalkIconEnabled: Boolean? = false

    /**
     * Inner classes keep a reference to their outer PowerLinkVo, so serializing an extension on
     * its own also serializes that outer object.
     */
    inner class ImageExtension : Serializable {
        var clickUrl: String? = null
        var imageUrl: String? = null
    }

    inner class HeadlineExtension : Serializable {
        var clickUrl: String? = null
        var headline: String? = null
    }

    inner class DescriptionExtension : Serializable {
        var headline: String? = null
        var description: String? = null
    }

}
