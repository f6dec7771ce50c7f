/*
 * Runs each authentication and account call on viewModelScope and publishes the outcome through
 * paired properties: an internal mutable holder, which the matching error handler in this package
 * also writes, and a public read-only LiveData view of it. Every launch carries its own
 * CoroutineExceptionHandler. The coroutine body posts a success, and the handler posts a thrown
 * failure into the same holder. Login also saves the returned token in LocalStorage before posting
 * it, and clearStorage wipes that storage.
 */
package com.evtabex.abenity.viewmodel.auth

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.domain.repository.AuthRepository
import com.evtabex.abenity.domain.repository.UserRepository
import com.evtabex.abenity.domain.storage.LocalStorage
import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.domain.model.auth.RegisterResult
import com.evtabex.abenity.domain.model.auth.RegistrationCode
import com.evtabex.abenity.domain.model.auth.RenewResult
import com.evtabex.abenity.domain.model.user.User
import com.evtabex.abenity.viewmodel.Resource
import com.evtabex.abenity.models.SourceType
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val storage: LocalStorage,
    internal val gson: Gson
) : ViewModel() {

    /**
     * Written by login on success and by LoginErrorHandler on failure; the login property exposes
     * it read-only.
     */
    internal val loginResult = MutableResultLiveData<Resource<AuthToken>>()
    val login: LiveData<Resource<AuthToken>> get() = loginResult

    internal val termsResult = MutableResultLiveData<Resource<Unit>>()
    val termsStatus: LiveData<Resource<Unit>> get() = termsResult

    /**
     * Unlike its siblings this is a plain MutableLiveData; getUser writes it on success and
     * UserErrorHandler writes it on failure.
     */
    internal val userResult = MutableLiveData<Resource<User>>()
    val userStatus: LiveData<Resource<User>> get() = userResult

    internal val renewResult = MutableResultLiveData<Resource<RenewResult>>()
    val renew: LiveData<Resource<RenewResult>> get() = renewResult

    internal val registrationCodeResult = MutableResultLiveData<Resource<RegistrationCode>>()
    val registrationCode: LiveData<Resource<RegistrationCode>> get() = registrationCodeResult

    internal val registerResult = MutableResultLiveData<Resource<RegisterResult>>()
    val register: LiveData<Resource<RegisterResult>> get() = registerResult


    fun clearStorage() {
        storage.clear()
    }

    fun login(username: String, password: String, deviceToken: String?) {
        // Fixes the source to SourceType.PERKS_IOS_APP; callers that need another source use the
        // four-argument overload.
        login(username, password, deviceToken, SourceType.PERKS_IOS_APP)
    }

    fun login(username: String, password: String, deviceToken: String?, sourceType: SourceType) {
        viewModelScope.launch(LoginErrorHandler(this)) {
            val token = authRepository.login(username, password, sourceType, deviceToken)
            // The token is saved before it is posted, so an observer reacting to login already
            // finds it in storage; if save throws, no success is posted and LoginErrorHandler
            // reports the exception instead.
            storage.save(token)
            loginResult.value = Resource.wrap(token)
        }
    }

    fun getTerms() {
        viewModelScope.launch(TermsErrorHandler(this)) {
            // Any failure of fetchTerms, cancellation included, is caught and only logged, and the
            // finally block posts the same Unit result whether or not the fetch succeeded, so
            // TermsErrorHandler sees only errors that escape this block.
            try {
                authRepository.fetchTerms()
            } catch (e: Throwable) {
                Log.e("AuthViewModel", e.message ?: "", e)
            } finally {
                termsResult.value = Resource.wrap(Unit)
            }
        }
    }

    fun getUser() {
        viewModelScope.launch(UserErrorHandler(this)) {
            // viewModelScope runs on the main thread, so assigning value here is allowed; if
            // fetchUser throws, the assignment is skipped and UserErrorHandler posts the
            // exception.
            userResult.value = Resource.wrap(userRepository.fetchUser())
        }
    }

    fun renew(username: String, password: String, refreshToken: String) {
        viewModelScope.launch(RenewErrorHandler(this)) {
            // Named arguments map the caller's order (username, password, refreshToken) onto the
            // repository's parameter names, so the two lists can differ in order without swapping
            // values.
            renewResult.value = Resource.wrap(authRepository.renew(refreshToken = refreshToken, userName = username, password = password))
        }
    }

    fun sendRegistrationCode(phoneNumber: String) {
        viewModelScope.launch(SendCodeErrorHandler(this)) {
            registrationCodeResult.value = Resource.wrap(authRepository.sendRegistrationCode(phoneNumber))
        }
    }

    fun register(
        code: String?,
        number: String?,
        signUpCode: String?,
        promocode: String?,
        userName: String?,
        firstName: String?,
        lastName: String?,
        address: String?,
        address2: String?,
        city: String?,
        province: String?,
        postal: String?,
        country: String?,
        homeNumber: String?,
        workNumber: String?,
        email: String?,
        sex: String?,
        dob_year: String?,
        dob_month: String?,
        dob_day: String?,
        password: String?,
        password2: String?,
        deviceToken: String?,
        sourceType: String?,
        recaptcha: String?,
        cellNumber: String?,
        email2: String?,
        employeeId: String?
    ) {
        viewModelScope.launch(RegisterErrorHandler(this)) {
            // All 28 values go to the repository by position; every one is String?, so a mismatch
            // with the repository's parameter order would still compile and send fields under the
            // wrong names, and both lists must stay in the same order.
            registerResult.value = Resource.wrap(authRepository.register(
                code,
                number,
                signUpCode,
                promocode,
                userName,
                firstName,
                lastName,
                address,
                address2,
                city,
                province,
                postal,
                country,
                homeNumber,
                workNumber,
                email,
                sex,
                dob_year,
                dob_month,
                dob_day,
                password,
                password2,
                deviceToken,
                sourceType,
                recaptcha,
                cellNumber,
                email2,
                employeeId
            ))
        }
    }
}
