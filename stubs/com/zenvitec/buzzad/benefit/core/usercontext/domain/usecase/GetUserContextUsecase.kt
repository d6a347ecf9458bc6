// Stand-in for the missing rest of the zenvitec ad/reward SDK (user context), not the real SDK.
package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import java.util.Locale

/** The device's context the ads are targeted by; here only the language. */
class GetUserContextUsecase {
    fun execute(): Map<String, String> = mapOf("language" to Locale.getDefault().language)
}
