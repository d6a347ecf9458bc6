/*
 * Public entry point that routes initialize, start and clear requests to the connector for a
 * ProductConnectorType. Each request builds a fresh connector through ProductConnectFactory, so no
 * instance is kept between calls. When no connector can be built, the callback is invoked with
 * false instead.
 */
package com.zenrovel.cashblock.domain.connect.product

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenrovel.cashblock.domain.basement.block.BlockServiceType

object ProductConnector {
    private const val SourceName: String = "ProductConnector"

    fun hasConnector(connectorType: ProductConnectorType): Boolean {
        Settings.pixel.info(SourceName) { "hasConnector(${connectorType.name})" }
        return ProductConnectFactory.hasConnector(connectorType)
    }

    fun initializeProduct(application: Application, connectorType: ProductConnectorType, callback: (Boolean) -> Unit) {
        Settings.pixel.info(SourceName) { "initConnection(${connectorType.name})" }
        // The elvis branch runs only when makeProductConnector returns null; once a connector
        // exists, it is responsible for invoking the callback.
        ProductConnectFactory.makeProductConnector(connectorType)?.initializeProduct(application, callback) ?: callback(false)
    }

    /**
     * The default no-op callback lets callers ignore the result.
     */
    fun startProduct(activity: Activity, connectorType: ProductConnectorType, blockServiceType: BlockServiceType, connected: (Boolean) -> Unit = {}) {
        Settings.pixel.info(SourceName) { "startBlockSession(${connectorType.name})" }
        ProductConnectFactory.makeProductConnector(connectorType)?.startProduct(activity, blockServiceType, connected) ?: connected(false)
    }

    fun clearProduct(context: Context, connectorType: ProductConnectorType, connected: (Boolean) -> Unit = {}) {
        Settings.pixel.info(SourceName) { "clearBlockSession(${connectorType.name})" }
        ProductConnectFactory.makeProductConnector(connectorType)?.clearProduct(context, connected) ?: connected(false)
    }
}
