/*
 * Forwards the context and builder unchanged to ChannelingBuilder, naming itself as the self type
 * and adding nothing.
 */
package com.zenrovel.cashbutton.product.button.config

import android.content.Context
import com.zenrovel.sdk.cashbutton.builder.ChannelingBuilder

class LaunchChannelingConfig(context: Context, builder: Builder) :
    ChannelingBuilder<LaunchChannelingConfig>(context, builder)
