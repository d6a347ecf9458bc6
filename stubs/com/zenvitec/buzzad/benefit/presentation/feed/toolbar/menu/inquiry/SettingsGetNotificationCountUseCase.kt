// Stand-in for the missing rest of the zenvitec ad/reward SDK (the settings menu's badge count source), not the real SDK:
// no SDK server here, and the stand-in menu shows no badge.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

class SettingsGetNotificationCountUseCase
