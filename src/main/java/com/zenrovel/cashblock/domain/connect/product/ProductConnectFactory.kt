/*
 * Finds and creates product connector implementations by class name at runtime. hasConnector
 * probes for the class with Class.forName. makeProductConnector repeats that probe, then calls the
 * public no-argument constructor by reflection and casts the result to IProductConnect. It returns
 * a new instance on every call, or null when the class is absent or construction fails.
 */
package com.zenrovel.cashblock.domain.connect.product

internal object ProductConnectFactory {

    fun hasConnector(connectorType: ProductConnectorType): Boolean {
        val success = runCatching { Class.forName(ProductConnectorType.getConnectorName(connectorType)) }.isSuccess
        Settings.pixel.info(connectorType.name) {
            """
            Connector::hasConnector {
                connectorName: ${connectorType.name},
                success: $success
            }
            """.trimIndent()
        }
        return success
    }

    private const val SourceName: String = "ProductConnectFactory"
    fun makeProductConnector(connectorType: ProductConnectorType): IProductConnect? {
        var productConnect: IProductConnect? = null
        // When the class is absent, null is returned with only the info log from hasConnector and
        // no error log.
        if (hasConnector(connectorType)) {
            // the connector implementation is instantiated by its class name
            runCatching {
                val connectorName = ProductConnectorType.getConnectorName(connectorType)
                // A missing no-argument constructor, an exception thrown by the constructor, or a
                // class that does not implement IProductConnect goes to onFailure and leaves
                // productConnect null.
                val connector = (Class.forName(connectorName).getConstructor().newInstance() as IProductConnect)
                Settings.pixel.info(SourceName) {
                    """
                        makeProductConnector {
                            connectorName:${connectorType.name},
                            success: true
                        } 
                        """.trimIndent()
                }
                productConnect = connector
            }.onFailure {
                Settings.pixel.error(it, SourceName) { "makeProductConnector -> exception" }
            }
        }
        return productConnect
    }
}
