/*
 * Walks the account screens end to end against the server that AppDriver.server() shares across
 * the JVM: creating an account, a refused and then an accepted log-in with a reset request, a
 * password change, the access list and logging out. The type extension fills in a field. The tap
 * extension clicks a view and runs the main looper so the click's work happens. Outcomes are read
 * from AccountStorage through Koin, from the requests the server recorded and from the activities
 * each screen starts, which the test follows through AppDriver.
 */
package com.ixlato.nationwide

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.ixlato.nationwide.ui.account.AccountActivity
import com.ixlato.nationwide.ui.account.manage.AccountManageActivity
import com.ixlato.nationwide.ui.account.password.ChangePasswordActivity
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Creating an account, logging in, resetting and changing the password and logging out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()
    private lateinit var device: String

    @Before
    fun registered() {
        // Each test is its own device, so the server keeps one sign-in per test.
        device = "device-" + System.nanoTime()
        PreferenceUtils.setGUID(app, device)
    }

    /**
     * Fetched from Koin on every read, so each check sees the storage as it is at that moment.
     */
    private val storage: AccountStorage get() = KoinJavaComponent.get(AccountStorage::class.java)

    /**
     * Only sets the text; nothing runs until a later tap idles the looper.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) {
        findViewById<android.view.View>(id).performClick()
        AppDriver.idle()
    }

    @Test
    fun createAccountRefusesAWeakPasswordThenCreatesIt() {
        // A fresh address per run, because the shared server keeps accounts that other tests made
        // in the same JVM.
        val email = "new-${System.nanoTime()}@example.com"
        val account = AppDriver.launch(AccountActivity::class.java, AccountActivity.getLaunchIntent(app, false))
        account.tap(R.id.accountMainBtnAccount)
        account.type(R.id.accountCreateEtEmail, email)
        // Refused because it has no capital letter; the accepted Password1 below differs only in
        // that.
        account.type(R.id.accountCreateEtPassword, "password1")
        account.type(R.id.accountCreateEtConfirmPassword, "password1")
        account.tap(R.id.accountCreateBtnCreate)
        assertEquals(app.getString(R.string.account_password_error),
                account.findViewById<TextInputLayout>(R.id.accountCreateTilPassword).error.toString())
        // The weak password is refused before any account request with this e-mail reaches the
        // server.
        assertTrue(AppDriver.requests("POST", "users").none { it.body.contains(email) })

        account.type(R.id.accountCreateEtPassword, "Password1")
        account.type(R.id.accountCreateEtConfirmPassword, "Password1")
        account.tap(R.id.accountCreateBtnCreate)
        // Success shows as the screen starting HomeActivity and storage holding the e-mail.
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(account).component!!.className)
        assertEquals(email, storage.email)
        assertTrue(storage.isLoggedIn)
    }

    @Test
    fun logInRefusesAWrongPasswordThenKeepsTheEmailAndAsksForAReset() {
        val account = AppDriver.launch(AccountActivity::class.java, AccountActivity.getLaunchIntent(app, false))
        account.tap(R.id.accountMainBtnSignIn)
        account.type(R.id.accountLoginEtEmail, "parent@example.com")
        account.type(R.id.accountLoginEtPassword, "Wrong1234")
        account.tap(R.id.accountLoginBtnLogin)
        // The log-in call runs off the main thread, so the test waits for the server to see it. It
        // then idles once more so the refusal is handled before storage is checked.
        AppDriver.idleUntil("the refused log-in") { AppDriver.requests("POST", "auth").isNotEmpty() }
        AppDriver.idle()
        assertFalse(storage.isLoggedIn)

        account.tap(R.id.accountLoginTvForgotPassword)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming the reset dialog sends the request with the e-mail still in the log-in field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idleUntil("the reset request") { AppDriver.requests("POST", "auth/forgot_password").isNotEmpty() }
        assertTrue(AppDriver.requests("POST", "auth/forgot_password").last().body.contains("parent@example.com"))

        // The e-mail field keeps its text, so only the password is typed again.
        account.type(R.id.accountLoginEtPassword, "Welcome123")
        account.tap(R.id.accountLoginBtnLogin)
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(account).component!!.className)
        assertEquals("parent@example.com", storage.email)
    }

    @Test
    fun changePasswordThenLogOut() {
        val email = "change-${System.nanoTime()}@example.com"
        val account = AppDriver.launch(AccountActivity::class.java, AccountActivity.getLaunchIntent(app, false))
        account.tap(R.id.accountMainBtnAccount)
        account.type(R.id.accountCreateEtEmail, email)
        account.type(R.id.accountCreateEtPassword, "Password1")
        account.type(R.id.accountCreateEtConfirmPassword, "Password1")
        account.tap(R.id.accountCreateBtnCreate)
        // Waits for the home screen start, so the account exists and is signed in before the
        // password change.
        AppDriver.nextStarted(account)

        val change = AppDriver.launch(ChangePasswordActivity::class.java, ChangePasswordActivity.getLaunchIntent(app))
        change.type(R.id.accountChangePasswordEtNew, "Newpass22")
        change.type(R.id.accountChangePasswordEtConfirm, "Newpass22")
        change.tap(R.id.accountChangePasswordBtnSave)
        // The change screen finishes itself once the save has gone through.
        AppDriver.idleUntil("the password change") { change.isFinishing }
        // The server's own account record must hold the new password.
        val stored = AppDriver.server().get("accounts").asJsonArray
                .map { it.asJsonObject }.first { it.get("email").asString == email }
        assertEquals("Newpass22", stored.get("password").asString)

        val manage = AppDriver.launch(AccountManageActivity::class.java, AccountManageActivity.getLaunchIntent(app))
        // The access tab lists each e-mail that the account's children are shared with.
        val access = manage.findViewById<RecyclerView>(R.id.accountManageAccessRecycler)
        // The shares load in the background, so the test waits for a shared e-mail row before
        // checking for a child's name row.
        AppDriver.idleUntil("the shares") { AppDriver.findByText(access, "daniel.carter@example.com") != null }
        assertNotNull(AppDriver.findByText(access, "Emma Carter"))
        manage.tap(R.id.accountManageDetailsBtnLogout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(dialog)
        // Confirming the dialog logs out, sends the logout request and returns to the home screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(manage).component!!.className)
        assertFalse(storage.isLoggedIn)
        assertTrue(AppDriver.requests("GET", "auth/logout").isNotEmpty())
    }
}
