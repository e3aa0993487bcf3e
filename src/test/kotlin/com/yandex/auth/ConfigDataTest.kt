/*
 * Checks what ConfigData derives after a round trip through Java serialization and a Bundle. The
 * config helper builds each instance by reflection, fills its fields, serializes it and reads it
 * back with ConfigData.from. The tests then check the source, theme, environment filter,
 * account-type flags and credentials that toLoginProperties and toProperties produce, and how
 * mAuthMode bits choose among them. A missing client id, unreadable bytes or an empty Bundle must
 * each give null.
 */
package com.yandex.auth

import android.os.Bundle
import com.yandex.passport.api.PassportAccountType
import com.yandex.passport.api.PassportEnvironment
import com.yandex.passport.api.PassportTheme
import com.yandex.passport.common.bitflag.BitFlag
import com.yandex.passport.internal.Environment
import com.yandex.passport.internal.credentials.ClientCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class ConfigDataTest {

    /**
     * isSet tests the bit at the account type's ordinal: an ordinal of 3, for example, checks the
     * mask 1 shl 3 = 8.
     */
    private fun BitFlag.isSet(type: PassportAccountType) = flags.value and (1 shl type.ordinal) != 0

    /**
     * config opens the private no-arg constructor with isAccessible and sets the id, secret and
     * LOGIN and TEAM services that every test shares. It applies init and then round-trips the
     * object through the "config" byte array, so each test checks the deserialized copy and not
     * the object it built.
     */
    private fun config(init: ConfigData.() -> Unit): ConfigData {
        val made = ConfigData::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        made.mClientId = "id"
        made.mClientSecret = "secret"
        made.mServices = arrayOf(ConfigData.Service.LOGIN, ConfigData.Service.TEAM)
        made.init()
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(made) } }
        return ConfigData.from(Bundle().apply { putByteArray("config", bytes.toByteArray()) })!!
    }

    @Test
    fun serializedConfigGivesLoginPropertiesAndProperties() {
        val config = config {
            mPackageName = "app"
            mClid = "clid"
            mTheme = ConfigData.Theme.DARK
            mAffinity = ConfigData.Affinity.TEST
        }
        // The Boolean passed here is what isMasterAccountAutologinAllowed reports: true in this
        // test and false in the next.
        val login = config.toLoginProperties(true)
        assertEquals("passport/legacy_am", login.source)
        assertEquals("app", login.applicationPackageName)
        // An unset version shows up as an empty string in the login properties but as null from
        // toProperties.
        assertEquals("", login.applicationVersion)
        assertEquals(PassportTheme.DARK, login.theme)
        assertTrue(login.isMasterAccountAutologinAllowed)
        assertEquals(Environment.TESTING, login.filter.primaryEnvironment)
        assertNull(login.filter.additionalEnvironment)
        assertTrue(login.filter.includeFlags.isSet(PassportAccountType.PORTAL))
        assertTrue(login.filter.excludeFlags.isSet(PassportAccountType.SOCIAL))

        val properties = config.toProperties()!!
        // With TEST affinity and no yt credentials, the map holds a single TESTING entry.
        assertEquals(mapOf(Environment.TESTING to ClientCredentials("id", "secret")), properties.credentialsMap)
        assertEquals("app", properties.applicationPackageName)
        assertNull(properties.applicationVersion)
        assertEquals("clid", properties.applicationClid)
        assertNull(properties.deviceGeoLocation)
    }

    @Test
    fun authModesChooseEnvironmentsAndAccountTypes() {
        // mAuthMode 4 alone selects TEAM_PRODUCTION, and with the yt id and secret set the
        // credentials map has two entries.
        val team = config { mAuthMode = 4; mYtClientId = "yt"; mYtClientSecret = "yts" }
        assertEquals(Environment.TEAM_PRODUCTION, team.toLoginProperties(false).filter.primaryEnvironment)
        assertEquals(2, team.toProperties()!!.credentialsMap.size)

        // The bits 2, 4, 8 and 32 together (46) give production as primary and team production as
        // additional. They also include mailish accounts and stop excluding social ones.
        val both = config { mAuthMode = 2 or 4 or 8 or 32; mYtClientId = "yt"; mYtClientSecret = "yts" }.toLoginProperties(false)
        assertEquals(Environment.PRODUCTION, both.filter.primaryEnvironment)
        assertEquals(PassportEnvironment.TEAM_PRODUCTION, both.filter.additionalEnvironment)
        assertTrue(both.filter.includeFlags.isSet(PassportAccountType.MAILISH))
        assertFalse(both.filter.excludeFlags.isSet(PassportAccountType.SOCIAL))
        assertFalse(both.isMasterAccountAutologinAllowed)

        // mAuthMode 16 alone leaves exactly the PHONISH bit set in includeFlags.
        val phonish = config { mAuthMode = 16 }.toLoginProperties(false).filter
        assertEquals(1 shl PassportAccountType.PHONISH.ordinal, phonish.includeFlags.flags.value)
    }

    @Test
    fun noCredentialsOrNoConfig() {
        assertNull(config { mClientId = null }.toProperties())
        // Three bytes that are not a serialized object make from return null instead of throwing.
        assertNull(ConfigData.from(byteArrayOf(1, 2, 3)))
        assertNull(ConfigData.from(Bundle()))
    }
}
