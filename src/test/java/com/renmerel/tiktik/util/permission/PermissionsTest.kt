/*
 * Checks the storage permission helpers against Robolectric's shadow of a bare FragmentActivity. A
 * check without the permission returns false and also issues a request for write and read external
 * storage with request code 0. Once the write permission is granted on the application, the
 * helpers report it. The settings test checks the intent that opens the app's details screen.
 */
package com.renmerel.tiktik.util.permission

import android.Manifest
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun storagePermissionIsAskedForUntilGranted() {
        assertFalse(PermissionHelper.hasStoragePermission(page))
        val asked = shadowOf(page).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            asked.requestedPermissions.toList()
        )
        assertEquals(0, asked.requestCode)

        // Only the write permission is granted, and granting it on the application shadow is
        // enough for both helpers to see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(PermissionHelper.INSTANCE.requestWriteStoragePermission(page))
        assertTrue(PermissionManager.getInstance().hasPermission(page, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    @Test
    fun deniedPermissionsAreGrantedInTheAppSettings() {
        PermissionHelper.openSettings(page)
        val settings = shadowOf(page).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The package in the data URI is the application id com.isicristob.solana, which differs
        // from the code's package name.
        assertEquals("package:com.isicristob.solana", settings.dataString)
    }
}
