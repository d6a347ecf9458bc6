/*
 * Holds the module's shared logger, created lazily on first use.
 */
package com.zenrovel.cashblock.domain.connect.product

import com.zenrovel.cashblock.library.pixel.Pixelog

internal object Settings {
    val pixel: Pixelog by lazy {
        Pixelog("Domain-Product:Connect")
    }
}
