/*
 * Checks the settings view models' load jobs twice: signed out, where the result LiveData must
 * carry an error, and after signIn, where it carries the member's data. Each test then asks
 * viewModel for another instance and expects the same value from its cached property, so a load
 * must keep its result beyond the instance that ran it.
 */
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
        val signedOut = viewModel<PermissionsViewModel>().apply { loadPermissions() }
        assertNotNull(await(signedOut.permissionsResultLive).error)
        // A failed load leaves nothing cached.
        assertNull(viewModel<PermissionsViewModel>().permissions)

        signIn()
        val expected = PermissionsInfo(location = true, notifications = false)
        assertEquals(expected, await(viewModel<PermissionsViewModel>().apply { loadPermissions() }.permissionsResultLive).data)
        assertEquals(expected, viewModel<PermissionsViewModel>().permissions)
    }

    @Test
    fun loadCategoriesCachesThem() {
        val names = listOf("Notifications", "Location", "Account")
        // Categories load without signIn, and their names are compared in order.
        assertEquals(names, await(viewModel<SettingsCategoriesViewModel>().apply { loadCategories() }.categoriesResultLive).data!!.map { it.name })
        assertEquals(names, viewModel<SettingsCategoriesViewModel>().categories.map { it.name })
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
        // savedValue follows the signed-in member: after signIn it reads USERNAME with no second
        // setEnabled call.
        assertEquals("", viewModel.savedValue)
        viewModel.setEnabled(true)
        // enabledFlag is read from a new instance, so setEnabled must store the flag and not just
        // keep it in the view model.
        assertTrue(viewModel<SettingsViewModel>().enabledFlag)
        signIn()
        assertEquals(USERNAME, viewModel.savedValue)
    }
}
