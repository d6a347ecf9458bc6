// Stand-in for the missing rest of the cash-block modules that the cash-button reward SDK carries.
package com.zenrovel.cashblock.domain.basement.block

enum class BlockServiceType { BUTTON }
