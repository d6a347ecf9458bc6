// Stand-in for the missing rest of the cash-block modules that the cash-button reward SDK carries.
package com.zenrovel.cashblock.domain.connect.product

/** The products a connector can be loaded for; this app carries the cash button only. */
enum class ProductConnectorType {
    BUTTON;

    companion object {
        /** Class name of the product's connector, loaded by reflection when that product is in the app. */
        fun getConnectorName(type: ProductConnectorType): String =
            "com.zenrovel.cashbutton.product.${type.name.lowercase()}.connect.ProductConnect"
    }
}
