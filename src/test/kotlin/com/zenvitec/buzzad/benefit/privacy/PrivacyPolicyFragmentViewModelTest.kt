/*
 * Checks the privacy-policy screen's view model, which turns intents into view states and changes
 * consent through a PrivacyPolicyManager built on a grant use case. A grant is refused with a
 * notice until the check box is toggled, and closing while undecided revokes consent. A grant made
 * on another thread closes the view once the main looper idles.
 */
package com.zenvitec.buzzad.benefit.privacy

import android.os.Looper
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyFragmentViewModel.Intent
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyFragmentViewModel.ViewState
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyFragmentViewModelTest {
    private val grant = PrivacyPolicyGrantUseCase()
    private val manager = PrivacyPolicyManager(grant, PrivacyPolicyUiUseCase(grant))

    @Test
    fun consentNeedsTheCheckBoxFirst() {
        val viewModel = PrivacyPolicyFragmentViewModel(manager)
        viewModel.setIntent(Intent.GrantPolicyConsent)
        // Without the check box ticked, the state is the notice and consent stays ungranted.
        assertEquals(ViewState.NoticeNeedToCheckBoxChecked, viewModel.getState().value)
        assertFalse(manager.isConsentGranted)

        viewModel.setIntent(Intent.ToggleCheckBox)
        // After one toggle the box is checked, so the grant succeeds and the view is destroyed.
        viewModel.setIntent(Intent.GrantPolicyConsent)
        assertEquals(ViewState.DestroyView, viewModel.getState().value)
        assertTrue(manager.isConsentGranted)
    }

    @Test
    fun undecidedUserIsRevokedOnClose() {
        grant.update(false)
        val viewModel = PrivacyPolicyFragmentViewModel(manager)
        // Closing destroys the view and leaves consent off.
        viewModel.revokeIfUndecided()
        assertEquals(ViewState.DestroyView, viewModel.getState().value)
        assertFalse(manager.isConsentGranted)
    }

    @Test
    fun consentGivenOnAnotherThreadClosesTheView() {
        val viewModel = PrivacyPolicyFragmentViewModel(manager)
        // The grant goes through the manager, not the view model, so the state change can only
        // come from the view model observing consent.
        Completable.fromAction { manager.grantConsent() }.subscribeOn(Schedulers.newThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewState.DestroyView, viewModel.getState().value)
    }
}
