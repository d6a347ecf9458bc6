/*
 * Drives a privacy-policy consent bottom sheet in an intent/state style. The view pushes Intent
 * objects through setIntent into a LiveData that the model observes forever. Each intent may
 * update checkedState and emits a ViewState for the view. Granting needs the checkbox checked,
 * while grant and revoke both mark the choice as decided, report a click event and close the view.
 * A listener on the manager's grant use case also closes the view when it reports an update, and
 * onCleared revokes consent if nothing was granted or decided.
 */
package com.zenvitec.buzzad.benefit.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.privacy.bi.PrivacyPolicyEventTracker

internal class PrivacyPolicyFragmentViewModel(
    private val privacyPolicyManager: PrivacyPolicyManager
) : ViewModel() {
    private val intentSource = MutableLiveData<Intent>()
    /**
     * The observer is kept in a field so the same instance can be removed in onCleared, because
     * observeForever has no lifecycle to detach it.
     */
    private val intentObserver = Observer { intent: Intent -> handleIntent(intent) }
    private val viewState = MutableLiveData<ViewState>()
    /**
     * This starts false, so a grant before any toggle only emits NoticeNeedToCheckBoxChecked.
     */
    private val checkedState = MutableLiveData(false)
    private val eventTracker = PrivacyPolicyEventTracker()

    private val policyListener = object : PrivacyPolicyEventListener {
        override fun onUpdated(isUpdated: Boolean) {
            handlePolicyUpdated(isUpdated)
        }
    }

    // Set once the user has granted or revoked consent
    private var decided = false

    /**
     * Each model instance registers once and reports the show event once, at construction.
     */
    init {
        intentSource.observeForever(intentObserver)
        registerPolicyListener()
        eventTracker.trackEvent(PrivacyPolicyEventTracker.EventType.BOTTOMSHEET_SHOW, PrivacyPolicyEventTracker.EventName.PRIVACY_POLICY_CONSENT)
    }

    fun getState(): LiveData<ViewState> = viewState

    fun isCheckedPrivacyPolicyGrant(): LiveData<Boolean> = checkedState

    private fun handleIntent(intent: Intent) {
        when (intent) {
            is Intent.ToggleCheckBox -> toggleCheckBox()
            is Intent.GrantPolicyConsent -> grantPolicyConsent()
            is Intent.RevokePolicyConsent -> revokePolicyConsent()
            is Intent.OpenPrivacyPolicyWebView -> openPolicyWebView()
        }
    }

    /**
     * Does nothing if consent is already granted or the user has chosen. Otherwise it revokes,
     * which also reports the disagree event and emits DestroyView.
     */
    fun revokeIfUndecided() {
        if (!privacyPolicyManager.isConsentGranted && !decided) {
            revokePolicyConsent()
        }
    }

    /**
     * Only a true update closes the view and removes the listener. A false update leaves both in
     * place. The state is posted, as the listener may be called back on any thread.
     */
    private fun handlePolicyUpdated(isUpdated: Boolean) {
        if (isUpdated) {
            unregisterPolicyListener()
            viewState.postValue(ViewState.DestroyView)
        }
    }

    private fun grantPolicyConsent() {
        // A null value counts as unchecked, just as false does.
        if (checkedState.value == true) {
            privacyPolicyManager.grantConsent()
            eventTracker.trackEvent(PrivacyPolicyEventTracker.EventType.BOTTOMSHEET_CLICK, PrivacyPolicyEventTracker.EventName.PRIVACY_POLICY_CONSENT_AGREE)
            decided = true
            // setValue must run on the main thread. It does here, because intents reach this
            // method through the LiveData observer.
            viewState.value = ViewState.DestroyView
        } else
            viewState.setValue(ViewState.NoticeNeedToCheckBoxChecked)
    }

    private fun openPolicyWebView() {
        viewState.value = ViewState.OpenPrivacyPolicyWebView
        eventTracker.trackEvent(PrivacyPolicyEventTracker.EventType.BOTTOMSHEET_CLICK, PrivacyPolicyEventTracker.EventName.PRIVACY_POLICY_ENTER_WEBPAGE)
    }

    private fun registerPolicyListener() {
        privacyPolicyManager.privacyPolicyGrantUseCase
            .registerPrivacyPolicyUpdateListener(policyListener)
    }

    private fun revokePolicyConsent() {
        privacyPolicyManager.revokeConsent()
        eventTracker.trackEvent(PrivacyPolicyEventTracker.EventType.BOTTOMSHEET_CLICK, PrivacyPolicyEventTracker.EventName.PRIVACY_POLICY_CONSENT_DISAGREE)
        decided = true
        viewState.value = ViewState.DestroyView
    }

    private fun toggleCheckBox() {
        // A null value is read as false. For example, false becomes true, and the view receives
        // ToggleCheckbox(true).
        val checked = !(checkedState.value ?: false)
        checkedState.value = checked
        viewState.value = ViewState.ToggleCheckbox(checked)
    }

    private fun unregisterPolicyListener() {
        privacyPolicyManager.privacyPolicyGrantUseCase
            .unregisterPrivacyPolicyUpdateListener(policyListener)
    }

    override fun onCleared() {
        super.onCleared()
        intentSource.removeObserver(intentObserver)
        // Consent is revoked before the listener is removed, so the listener is still registered
        // while the revoke runs.
        revokeIfUndecided()
        unregisterPolicyListener()
    }

    fun setIntent(intent: Intent) {
        // This must be called on the main thread. The observer then handles the intent
        // synchronously.
        intentSource.value = intent
    }

    sealed class Intent {
        object ToggleCheckBox : Intent()
        object GrantPolicyConsent : Intent()
        object RevokePolicyConsent : Intent()
        object OpenPrivacyPolicyWebView : Intent()
    }

    sealed class ViewState {
        class ToggleCheckbox(val checked: Boolean) : ViewState()
        object NoticeNeedToCheckBoxChecked : ViewState()
        object DestroyView : ViewState()
        object OpenPrivacyPolicyWebView : ViewState()
    }
}
