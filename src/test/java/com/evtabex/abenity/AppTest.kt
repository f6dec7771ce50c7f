/*
 * Gives every test a running backend, the real TheApplication, fresh view models and a polling
 * wait for their results; signIn chains these into a logged-in session.
 */
package com.evtabex.abenity

import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.viewmodel.auth.AuthViewModel
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInBackend
import java.net.URI

/**
 * Runs the app as Robolectric starts it, against the stand-in backend on the manifest's port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as TheApplication

    @Before
    fun startBackend() {
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // Takes the port from the manifest's base URL so the client reaches the backend; a URL
        // without an explicit port gives -1.
        StandInBackend.start(URI(info.metaData.getString("api_base_url")).port)
    }

    /**
     * A new ViewModelStore on each call gives a fresh view model, so scenarios never share
     * LiveData.
     */
    inline fun <reified T : ViewModel> viewModel() = ViewModelProvider(ViewModelStore(), app.viewModelFactory)[T::class.java]

    /** Runs the main looper until value() gives something other than null. */
    fun <T> await(value: () -> T?): T {
        // Allows at most 500 rounds of 10 ms, about five seconds; each round first runs work
        // posted to Robolectric's main looper.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("Nothing came")
    }

    fun <T> await(data: LiveData<T>) = await { data.value }

    fun signIn(): AuthToken = viewModel<AuthViewModel>().run {
        login(USERNAME, PASSWORD, null)
        // data!! fails the test at once if the login gave an error.
        await(login).data!!
    }

    companion object {
        const val USERNAME = "member1"
        const val PASSWORD = "perks123"
    }
}
