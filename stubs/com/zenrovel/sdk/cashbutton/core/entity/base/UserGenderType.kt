// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
package com.zenrovel.sdk.cashbutton.core.entity.base

enum class UserGenderType { MALE, FEMALE, NONE }
