// Stand-in for the missing rest of the zenvitec ad/reward SDK (the inquiry menu's badge count source), not the real SDK:
// no inquiry server here, and the stand-in menu shows no badge.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

class InquiryGetNotificationCountUseCase
