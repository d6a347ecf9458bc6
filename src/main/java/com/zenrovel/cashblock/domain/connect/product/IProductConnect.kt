/*
 * Declares the contract a product connector implements: initialize with the Application, start
 * with an Activity and a BlockServiceType, and clear with a Context, each reporting a Boolean
 * result through a callback.
 */
package com.zenrovel.cashblock.domain.connect.product

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenrovel.cashblock.domain.basement.block.BlockServiceType

interface IProductConnect {
    val connectorType: ProductConnectorType
    fun initializeProduct(application: Application, callback: (Boolean) -> Unit)
    fun startProduct(activity: Activity, blockServiceType: BlockServiceType, connected: (Boolean) -> Unit)
    fun clearProduct(context: Context, connected: (Boolean) -> Unit)

    /**
     * Reports whether the class named for this connectorType can be loaded by reflection; any
     * loading failure gives false.
     */
    fun hasConnector(): Boolean {
        val success = runCatching { Class.forName(ProductConnectorType.getConnectorName(this.connectorType)) }.isSuccess
        Settings.pixel.info(this.connectorType.name) {
            """
            Connector::hasConnector {
                connectorName: ${this.connectorType.name},
                success: $success"
            }    
            """.trimIndent()
        }
        return success
    }
}
