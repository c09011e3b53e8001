/*
 * Runs the Google User Messaging Platform consent flow through one shared instance. initialize
 * stores the activity and context, optionally builds debug settings, then requests a consent info
 * update. A successful update loads and shows the consent form when required. A form or update
 * error, or a state in which ads can be requested, leads to initializeMobileAdsSdk, which clears
 * requestInProgress on the main scope. Until then requestInProgress stops a second request, and
 * consentRequired gates every request.
 */
package app.config

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdUmpManager {

    private var consentInformation: ConsentInformation? = null
    private var activity: Activity? = null
    private var context: Context? = null
    private var requestInProgress = false
    private var consentRequired = false
    private var initFailed = false

    private var requestConfiguration: ConsentDebugSettings? = null
    var autoInitEnabled = true

    companion object {
        private val instance = AdUmpManager()

        fun getInstance() = instance

        fun reset() {
            getInstance().consentInformation?.reset()
        }
    }

    fun initialize(parameters: AdDebugConfig) {
        // When debugMode is false no request is ever made: initFailed is set and the method
        // returns before storing the activity or context.
        consentRequired = parameters.debugMode
        if (!consentRequired) {
            initFailed = true
            return
        }

        activity = parameters.activity
        context = parameters.context

        // Debug geography and test devices for consent testing.
        if (parameters.testMode) {
            val builder = ConsentDebugSettings.Builder(parameters.context)
                .setDebugGeography(if (parameters.personalized) 1 else 2)

            parameters.testDeviceIdentifiers.forEach { builder.addTestDeviceHashedId(it) }
            requestConfiguration = builder.build()
        }
        requestConsentInfo()
    }

    fun isInitialized(): Boolean {
        // Only while initFailed is false does this start another consent request; the returned
        // value is initFailed itself, not the request outcome.
        if (!initFailed) {
            requestConsentInfo()
        }

        return initFailed
    }

    fun isConsentObtained(): Boolean {
        // With no consent information yet this reports true; otherwise consent counts as obtained
        // when no form is available or the status is OBTAINED.
        return consentInformation?.let {
            !it.isConsentFormAvailable
                    || it.consentStatus == ConsentInformation.ConsentStatus.OBTAINED
        } ?: true
    }

    private fun initializeMobileAdsSdk() {
        // Clearing requestInProgress inside this coroutine is what lets a later requestConsentInfo
        // call start a new request.
        MainScope().launch {
            if (!isInitialized()) {
                initFailed = true
            }

            requestInProgress = false
        }
    }

    private fun requestConsentInfo() {
        if (requestInProgress || !consentRequired) return

        requestInProgress = true
        // Create a ConsentRequestParameters object.
        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(requestConfiguration)
            // Set tag for under age of consent. false means users are not under age of consent.
            .setTagForUnderAgeOfConsent(false)
            .build()

        // Nothing happens unless initialize stored both references. canRequestAds is checked right
        // after the update starts, so it reads the status already held rather than waiting for the
        // callback.
        if (context != null && activity != null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context!!)
            consentInformation?.requestConsentInfoUpdate(activity!!, params, {
                loadConsentForm()
            }, {
                // Handle the error.
                handleConsentUpdateError(it)
            })

            if (consentInformation?.canRequestAds() == true) {
                initializeMobileAdsSdk()
            }
        }
    }

    /**
     * 获取 Google 高级的用户许可
     */
    private fun loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity!!) {
            handleFormLoadResult(it)
        }
    }

    private fun handleFormLoadResult(formError: FormError?) {
        val message = String.format(
            "%s: %s",
            formError?.errorCode,
            formError?.message
        )
        Log.d(TAG, message)

        // A form error and the ability to request ads each lead to initializeMobileAdsSdk; when
        // both hold, it runs twice.
        if (formError != null) {
            initializeMobileAdsSdk()
        }

        if (consentInformation?.canRequestAds() == true) {
            initializeMobileAdsSdk()
        }
    }

    private fun handleConsentUpdateError(formError: FormError?) {
        if (formError != null) {
            // Consent gathering failed.
            initializeMobileAdsSdk()
        }

        val message = String.format("%s: %s", formError?.errorCode, formError?.message)
        Log.d(TAG, message)
    }
}
