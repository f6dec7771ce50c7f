package com.evtabex.abenity

import com.evtabex.abenity.domain.model.settings.PermissionsInfo
import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.viewmodel.settings.PermissionsViewModel
import com.evtabex.abenity.viewmodel.settings.SettingsCategoriesViewModel
import com.evtabex.abenity.viewmodel.settings.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsJobsTest : AppTest() {

    @Test
    fun loadPermissionsCachesTheMembersPermissions() {
        settle(viewModel<PermissionsViewModel>().apply { loadPermissions() })
        assertNull(viewModel<PermissionsViewModel>().permissions)

        signIn()
        settle(viewModel<PermissionsViewModel>().apply { loadPermissions() })
        assertEquals(PermissionsInfo(location = true, notifications = false), viewModel<PermissionsViewModel>().permissions)
    }

    @Test
    fun loadCategoriesCachesThem() {
        settle(viewModel<SettingsCategoriesViewModel>().apply { loadCategories() })
        assertEquals(listOf("Notifications", "Location", "Account"), viewModel<SettingsCategoriesViewModel>().categories.map { it.name })
    }

    @Test
    fun loadSettingsOfTheSignedInMember() {
        val signedOut = viewModel<SettingsViewModel>()
        signedOut.loadSettings()
        assertNotNull(await(signedOut.settingsResultLive).error)

        signIn()
        val viewModel = viewModel<SettingsViewModel>()
        viewModel.loadSettings()
        assertEquals(Settings(newsletter = true, offerRadius = 25), await(viewModel.settingsResultLive).data)
        assertEquals(Settings(newsletter = true, offerRadius = 25), viewModel<SettingsViewModel>().settings)
    }

    @Test
    fun setEnabledStoresTheBackgroundLocationFlag() {
        val viewModel = viewModel<SettingsViewModel>()
        assertEquals("", viewModel.savedValue)
        viewModel.setEnabled(true)
        assertTrue(viewModel<SettingsViewModel>().enabledFlag)
        signIn()
        assertEquals(USERNAME, viewModel.savedValue)
    }
}
