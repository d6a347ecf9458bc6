// Stand-in for the Naver login SDK's profile request. Without a login there is no profile:
// the callback gets a failure.
package com.navercorp.nid.oauth

import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse

class NidOAuthLogin {
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        callback.onFailure(401, "not signed in")
    }
}
