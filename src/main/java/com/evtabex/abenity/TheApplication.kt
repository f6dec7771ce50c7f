/*
 * Builds everything the app shares at process start: one Gson and one LocalStorage, an OkHttp
 * client, a Retrofit instance on the manifest's base URL, the repositories over its interfaces,
 * and a view model factory over those repositories. The client's interceptor adds the saved bearer
 * token and turns each non-2xx reply into an ApiRequestException. Other code reaches these objects
 * through instance() or the public fields, so onCreate must have run first.
 */
package com.evtabex.abenity

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evtabex.abenity.data.datasource.AdvertisementDataSource
import com.evtabex.abenity.data.datasource.AuthDataSource
import com.evtabex.abenity.data.datasource.CouponDataSource
import com.evtabex.abenity.data.datasource.SettingsDataSource
import com.evtabex.abenity.data.datasource.UserDataSource
import com.evtabex.abenity.data.exception.network.ApiRequestException
import com.evtabex.abenity.data.location.LocationUpdaterImpl
import com.evtabex.abenity.data.repository.AdvertisementRepositoryImpl
import com.evtabex.abenity.data.repository.AuthRepositoryImpl
import com.evtabex.abenity.data.repository.CouponRepositoryImpl
import com.evtabex.abenity.data.repository.PermissionsRepositoryImpl
import com.evtabex.abenity.data.repository.SettingsRepositoryImpl
import com.evtabex.abenity.data.repository.UserRepositoryImpl
import com.evtabex.abenity.domain.repository.AdvertisementRepository
import com.evtabex.abenity.domain.repository.AuthRepository
import com.evtabex.abenity.domain.repository.UserRepository
import com.evtabex.abenity.domain.storage.LocalStorage
import com.evtabex.abenity.viewmodel.auth.AuthViewModel
import com.evtabex.abenity.viewmodel.categories.CategoryViewModel
import com.evtabex.abenity.viewmodel.home.UserViewModel
import com.evtabex.abenity.viewmodel.settings.PermissionsViewModel
import com.evtabex.abenity.viewmodel.settings.SettingsCategoriesViewModel
import com.evtabex.abenity.viewmodel.settings.SettingsViewModel
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the app once: the API client on the base URL from the manifest's api_base_url, the
 * repositories, and the factory of every view model.
 */
class TheApplication : Application() {

    lateinit var storage: LocalStorage
    /**
     * Public so that code without a view model, such as LocationUpdatesBroadcastReceiver and the
     * tests, uses the same instances the view models get.
     */
    lateinit var authRepository: AuthRepository
    lateinit var userRepository: UserRepository
    lateinit var advertisementRepository: AdvertisementRepository
    /**
     * Knows only the six view model classes registered in onCreate; asking it for any other class
     * throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate() {
        super.onCreate()
        // Set first so that instance() works for everything that runs later, such as
        // LocationUpdatesBroadcastReceiver.
        application = this
        val gson = Gson()
        storage = LocalStorage(getSharedPreferences("abenity", MODE_PRIVATE), gson)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Read on every request rather than once, so a login or a cleared storage takes effect
            // without rebuilding the client. With no saved token, no Authorization header is sent.
            storage.getToken()?.let { request.header("Authorization", "Bearer ${it.token}") }
            val response = chain.proceed(request.build())
            if (!response.isSuccessful) {
                // Being an IOException, it passes through OkHttp to the Retrofit caller, so a 401
                // reaches code as ApiRequestException with code() 401 instead of a decoded error
                // body.
                throw ApiRequestException(response.code(), response.body()?.string(), response.message())
            }
            response
        }.build()
        // Startup fails with an exception if the manifest lacks api_base_url; relative paths such
        // as coupons resolve against this URL.
        val baseUrl = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("api_base_url")!!
        val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()

        val settingsDataSource = retrofit.create(SettingsDataSource::class.java)
        // The coupon, permissions and settings repositories stay local, so they are reachable only
        // through the view models below; one SettingsDataSource serves two of them.
        val couponRepository = CouponRepositoryImpl(retrofit.create(CouponDataSource::class.java))
        val permissionsRepository = PermissionsRepositoryImpl(settingsDataSource, storage)
        val settingsRepository = SettingsRepositoryImpl(settingsDataSource, storage)
        authRepository = AuthRepositoryImpl(retrofit.create(AuthDataSource::class.java))
        advertisementRepository = AdvertisementRepositoryImpl(retrofit.create(AdvertisementDataSource::class.java))
        userRepository = UserRepositoryImpl(retrofit.create(UserDataSource::class.java), storage, LocationUpdaterImpl(storage))

        // Each initializer is picked by the class of the view model it returns, and runs only when
        // that view model is first requested, after every field above is set.
        viewModelFactory = viewModelFactory {
            initializer { AuthViewModel(authRepository, userRepository, storage, gson) }
            initializer { UserViewModel(userRepository) }
            initializer { CategoryViewModel(couponRepository) }
            initializer { PermissionsViewModel(permissionsRepository) }
            initializer { SettingsCategoriesViewModel(settingsRepository) }
            initializer { SettingsViewModel(settingsRepository) }
        }
    }

    companion object {
        private lateinit var application: TheApplication

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate.
         */
        fun instance() = application
    }
}
