/*
 * Queries AccountProvider through the app's ContentResolver, at the authority it derives from the
 * package name. AccountManager holds one account of the passport type and one of another type.
 * Each path must return its own rows: the account, its extended columns with an optional
 * projection, the package name and a library version row. Unknown paths must return null, and
 * inserts and deletes must throw.
 */
package com.yandex.auth.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.yandex.passport.internal.core.accounts.AccountsRetriever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val authority = AccountProvider.getAccountProviderAuthority(app.packageName)

    private fun query(path: String, projection: Array<String>? = null): Cursor? =
        app.contentResolver.query(Uri.parse("content://$authority/$path"), projection, null, null, null)

    /**
     * rows reads every row as a list of strings, column by column, and closes the cursor through
     * use, so results compare as nested lists.
     */
    private fun Cursor.rows() = use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList() }

    @Test
    fun answersEachUri() {
        val account = Account("user", AccountsRetriever.ACCOUNT_TYPE)
        AccountManager.get(app).addAccountExplicitly(account, "token", null)
        // This user data is what the extended query returns in its affinity column.
        AccountManager.get(app).setUserData(account, "affinity", "test")
        // This account has another type, so it must not appear in any result.
        AccountManager.get(app).addAccountExplicitly(Account("other", "other.type"), "x", null)

        assertEquals(listOf(listOf("user", "token", null)), query("account")!!.rows())
        val extended = query("account_extended")!!
        assertEquals(listOf("name", "xtoken", "type", "affinity", "extra_data"), extended.columnNames.toList())
        assertEquals(listOf(listOf("user", "token", null, "test", null)), extended.rows())
        // A projection reorders the columns, with affinity first and then name.
        assertEquals(listOf(listOf("test", "user")), query("account_extended", arrayOf("affinity", "name"))!!.rows())
        assertEquals(listOf(listOf(app.packageName)), query("package")!!.rows())
        assertEquals(listOf(listOf("1.0", "1")), query("lib")!!.rows())
        assertNull(query("retail"))
        assertNull(query("other"))
    }

    @Test
    fun refusesWrites() {
        val uri = Uri.parse("content://$authority/account")
        assertThrows(UnsupportedOperationException::class.java) { app.contentResolver.insert(uri, ContentValues()) }
        assertThrows(UnsupportedOperationException::class.java) { app.contentResolver.delete(uri, null, null) }
    }
}
