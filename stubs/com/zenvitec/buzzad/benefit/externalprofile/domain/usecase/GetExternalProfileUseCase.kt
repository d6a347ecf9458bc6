// Stand-in for the missing rest of the zenvitec ad/reward SDK (reads the user's profile), not the real SDK: no profile server.
package com.zenvitec.buzzad.benefit.externalprofile.domain.usecase

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single
import java.io.IOException

open class GetExternalProfileUseCase {
    open fun execute(unitId: String): Single<ExternalProfile> =
        Single.error(IOException("offline: no profile server for unit $unitId"))
}
