/*
 * Binds CashButtonBuilder to this type as its self type and adds nothing else.
 */
package com.zenrovel.cashbutton.product.button.config

import com.zenrovel.sdk.cashbutton.builder.CashButtonBuilder

class LaunchButtonConfig(builder: Builder) : CashButtonBuilder<LaunchButtonConfig>(builder)
