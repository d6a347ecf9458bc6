// Stand-in for the missing rest of the zenvitec ad/reward SDK (permission status), not the real SDK.
package com.zenvitec.permission

enum class GrantStatus { GRANTED, DENIED }
