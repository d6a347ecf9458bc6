// Stand-in for the missing rest of the zenvitec ad/reward SDK (what a pop start carries), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

class ShowPopParam(popParams: PopParams?, val entryPoint: EntryPoint?, customPreviewMessage: String?)
