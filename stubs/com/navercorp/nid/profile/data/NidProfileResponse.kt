// Stand-in for the Naver login SDK's profile response.
package com.navercorp.nid.profile.data

class NidProfileResponse(val resultCode: String?, val profile: NidProfile?)

class NidProfile(val id: String?, val email: String?)
