// Stand-in for the missing rest of the zenvitec ad/reward SDK (the user's profile from its profile server), not the real SDK.
package com.zenvitec.buzzad.benefit.externalprofile.domain.model

class ExternalProfile
