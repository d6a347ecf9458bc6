// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity

/** How the host app signs its users in to the SDK; LOGIN_TYPE1 goes through an outside app's account. */
enum class LoginType { LOGIN_TYPE1 }
