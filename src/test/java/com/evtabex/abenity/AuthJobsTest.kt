/*
 * Drives the auth flows end to end through AuthViewModel and the repositories, against the backend
 * that AppTest starts. It covers login and its two failure kinds, logout, terms, profile, clearing
 * storage, renewal, registration with a phone code, and the order of advertisements. Results are
 * read from each view model's LiveData with await, so every scenario uses its own view model.
 */
package com.evtabex.abenity

import com.evtabex.abenity.data.exception.network.ApiRequestException
import com.evtabex.abenity.data.exception.network.RenewException
import com.evtabex.abenity.ui.activity.login.exception.CustomMessageLoginException
import com.evtabex.abenity.ui.activity.login.exception.NoNetworkLoginError
import com.evtabex.abenity.viewmodel.auth.AuthViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInBackend

class AuthJobsTest : AppTest() {

    @Test
    fun loginSavesTheToken() {
        val token = signIn()
        assertEquals(USERNAME, token.username)
        // Compares with data class equality, so the token must survive the Gson round trip through
        // LocalStorage field for field.
        assertEquals(token, app.storage.getToken())
    }

    @Test
    fun loginFailuresBecomeLoginErrors() {
        val refused = viewModel<AuthViewModel>()
        refused.login(USERNAME, "wrong", null)
        val error = await(refused.login).error
        assertTrue(error is CustomMessageLoginException)
        assertEquals("Wrong username or password Please contact support@company.example.", error!!.message)

        // With the backend stopped, the same login fails to connect and the view model reports
        // NoNetworkLoginError; finally restarts it so a failed assertion does not leave it down.
        StandInBackend.stop()
        try {
            val offline = viewModel<AuthViewModel>()
            offline.login(USERNAME, PASSWORD, null)
            assertTrue(await(offline.login).error is NoNetworkLoginError)
        } finally {
            startBackend()
        }
    }

    @Test
    fun logoutRevokesTheToken() {
        signIn()
        // Calls the repository directly, not through a view model, and then expects the next user
        // fetch to come back as HTTP 401.
        runBlocking { app.authRepository.logout() }
        val viewModel = viewModel<AuthViewModel>()
        viewModel.getUser()
        assertEquals(401, (await(viewModel.userStatus).error as ApiRequestException).code())
    }

    @Test
    fun getTermsReachesTheBackend() {
        val viewModel = viewModel<AuthViewModel>()
        viewModel.getTerms()
        assertNull(await(viewModel.termsStatus).error)
        assertTrue(runBlocking { app.authRepository.fetchTerms() }.startsWith("Offers are for members only"))
    }

    @Test
    fun getUserGivesTheMembersProfile() {
        signIn()
        val viewModel = viewModel<AuthViewModel>()
        viewModel.getUser()
        assertEquals("Jane", await(viewModel.userStatus).data!!.firstname)
    }

    @Test
    fun clearStorageSignsOut() {
        signIn()
        val viewModel = viewModel<AuthViewModel>()
        viewModel.clearStorage()
        viewModel.getUser()
        // Any non-2xx reply passes, since the interceptor turns each one into ApiRequestException.
        assertTrue(await(viewModel.userStatus).error is ApiRequestException)
    }

    @Test
    fun renewTakesTheRefreshToken() {
        val token = signIn()
        val renewed = viewModel<AuthViewModel>()
        renewed.renew(USERNAME, PASSWORD, token.refreshToken)
        // A valid refresh token gives status ok. The bad one below gives a RenewException whose
        // parsed body carries the reason and whose code() is 401.
        assertEquals("ok", await(renewed.renew).data!!.status)

        val refused = viewModel<AuthViewModel>()
        refused.renew(USERNAME, PASSWORD, "not-a-refresh-token")
        val error = await(refused.renew).error as RenewException
        assertEquals("The refresh token is not valid", error.model.message)
        assertEquals(401, error.code())
    }

    @Test
    fun registerNeedsTheCodeSentToTheNumber() {
        // nanoTime makes the number and username new on each run, so the registration does not
        // clash with accounts made earlier.
        val number = "555${System.nanoTime()}"
        val username = "member${System.nanoTime()}"
        val viewModel = viewModel<AuthViewModel>()
        viewModel.sendRegistrationCode(number)
        val code = await(viewModel.registrationCode).data!!
        assertEquals(number, code.number)
        assertTrue(code.code.matches(Regex("\\d{6}")))

        // Passes 28 positional arguments, with the email in 16th place and the password in 21st
        // and 22nd. The inner call resolves to the view model's own register, while the outer
        // calls pass one argument and reach this extension.
        fun AuthViewModel.register(code: String) = register(
            code, number, null, null, username, "New", "Member", null, null, null, null, null, null, null,
            null, "new@example.com", null, null, null, null, "secret", "secret", null, null, null, null, null, null
        )
        val wrongCode = viewModel<AuthViewModel>()
        // A code with an extra leading character, such as x123456 for 123456, must be refused with
        // an ApiRequestException.
        wrongCode.register("x" + code.code)
        assertTrue(await(wrongCode.register).error is ApiRequestException)

        // The view model that received the code now registers with it, and a login with the new
        // credentials must return the new username.
        viewModel.register(code.code)
        assertEquals(username, await(viewModel.register).data!!.username)
        val login = viewModel<AuthViewModel>()
        login.login(username, "secret", null)
        assertEquals(username, await(login.login).data!!.username)
    }

    @Test
    fun advertisementsKeepTheBackendsOrder() {
        // Expects ids 2 then 1, so a repository that re-sorted by ascending id would fail.
        assertEquals(listOf(2L, 1L), runBlocking { app.advertisementRepository.getAdvertisement() }.map { it.id })
    }
}
