/*
 * Exercises the child profile flows (create, edit and delete; sharing and unsharing; picking an
 * avatar or a photo), mostly by resolving presenters from Koin and attaching views that record
 * their callbacks. After each presenter call, idleUntil waits on a field that a callback sets, so
 * a view must be attached before the call it observes. Assertions read the fake server's stored
 * profiles through profiles() and profile(), and requests() for call counts, so they check what
 * was stored rather than what the view showed. One test instead goes through ChildProfileActivity
 * and its confirmation dialog.
 */
package com.ixlato.lib.nchmc.child

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.RecordingView
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.api.ChildProfileShare
import com.ixlato.lib.nchmc.child.ui.image.ChildImage
import com.ixlato.lib.nchmc.child.ui.image.ChildImageContract
import com.ixlato.lib.nchmc.child.ui.image.ChildImageRepository
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileActivity
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileContract
import com.ixlato.lib.nchmc.child.ui.share.ChildShareContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.ixlato.nationwide.AppDriver.idleUntil
import com.ixlato.nationwide.AppDriver.launch
import com.ixlato.nationwide.R
import org.robolectric.shadows.ShadowDialog
import com.ixlato.nationwide.AppDriver.requests
import com.ixlato.nationwide.AppDriver.server
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ChildJobsTest {

    /**
     * Records the presenter's callbacks. type tells whether the presenter is in CREATE or EDIT
     * mode, and the other fields stay null or false until their callback runs.
     */
    private class ProfileView : RecordingView(), ChildProfileContract.View {
        var created: Child? = null
        var updated: Child? = null
        var removed = false
        var type: ChildProfileContract.Type? = null
        override fun onChildCreated(child: Child) { created = child }
        override fun onChildUpdated(child: Child) { updated = child }
        override fun onChildRemoved() { removed = true }
        /**
         * Only the mode is kept; the child and hasChanged are ignored.
         */
        override fun setChild(child: Child, hasChanged: Boolean, type: ChildProfileContract.Type) { this.type = type }
    }

    /**
     * The server's live profiles array, so later edits by the app show up here without a refetch.
     */
    private fun profiles() = server().get("profiles") as JsonArray
    /**
     * Returns null when no stored profile has the id, which the removal checks rely on.
     */
    private fun profile(id: String) = profiles().map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    @Test
    fun createEditAndDeleteChild_missingLastNameIsRefused() {
        // One view is shared by the create presenter and, later, by the edit presenter.
        val view = ProfileView()
        val presenter = koin.get<ChildProfileContract.Presenter>().apply { attachView(view) }
        // A null id puts the presenter in create mode, which the next assertion checks.
        presenter.getChild(null)
        assertEquals(ChildProfileContract.Type.CREATE, view.type)
        presenter.setFirstName("Liam")
        presenter.setDob(Calendar.getInstance().apply { set(2019, Calendar.MAY, 4) })
        presenter.setGender("Male")
        presenter.setZipCode("43215")
        // The profile count before any save; it must not change after the refused attempt.
        val before = profiles().size()

        // The last name is not set yet, so this attempt must produce an error and no new profile.
        presenter.updateOrCreateChild()
        // The refusal shows up as an error passed to displayError.
        idleUntil("refusal") { view.errors.isNotEmpty() }
        assertEquals(before, profiles().size())

        // With the last name set, the same call now creates the profile.
        presenter.setLastName("Nguyen")
        presenter.updateOrCreateChild()
        idleUntil("creation") { view.created != null }
        // The server-assigned id of the new child, used to read back and edit it.
        val id = view.created!!.id
        assertEquals("Nguyen", profile(id)!!["last_name"].asString)

        // Edit it, opened again as the child's dashboard opens it, then delete it.
        val edit = koin.get<ChildProfileContract.Presenter>().apply { attachView(view) }
        // Loading an existing id switches a fresh presenter to EDIT once the child arrives.
        edit.getChild(id)
        idleUntil("child") { view.type == ChildProfileContract.Type.EDIT }
        edit.setZipCode("43210")
        edit.updateOrCreateChild()
        idleUntil("update") { view.updated != null }
        // The new zip code must be stored on the server, not only shown in the view.
        assertEquals("43210", profile(id)!!["zip_code"].asString)

        edit.removeChild()
        idleUntil("removal") { view.removed }
        assertNull(profile(id))
        // Exactly one DELETE was sent for this profile.
        assertEquals(1, requests("DELETE", "profiles/$id").size)
    }

    @Test
    fun editThenDeleteAChildOnItsProfileScreen_withItsLoadingOverlay() {
        // Seeds profile 590 straight into the server's array before the screen asks for it.
        profiles().add(JsonParser.parseString("""{"id":"590","first_name":"Ava","middle_name":"","last_name":"Lee","birthday":"1546300800",
            "zip_code":"43205","gender":"Female","owner":true,"shared_with":[]}"""))
        val screen = launch(ChildProfileActivity::class.java, ChildProfileActivity.getLaunchIntentEdit(ApplicationProvider.getApplicationContext(), "590"))
        val zip = screen.findViewById<EditText>(R.id.childProfileEtZip)
        // The zip field holding the seeded value shows that the child finished loading into the
        // form.
        idleUntil("the child") { zip.text.toString() == "43205" }
        zip.setText("43210")
        val update = screen.findViewById<Button>(R.id.childProfileBtnSaveProfile)
        // Waits for the save button to become visible after the edit before tapping it.
        idleUntil("the update button") { update.visibility == View.VISIBLE }
        update.performClick()
        idleUntil("update") { profile("590")!!["zip_code"].asString == "43210" }

        // Removing opens an AlertDialog; its positive button confirms the removal.
        screen.findViewById<Button>(R.id.childProfileBtnRemoveProfile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The removal must both delete the stored profile and finish the screen.
        idleUntil("removal") { profile("590") == null && screen.isFinishing }
    }

    @Test
    fun shareProfileAndRemoveShare() {
        // Null means the callback has not run yet; the callbacks take Boolean?, so true is
        // asserted explicitly.
        var sent: Boolean? = null
        var removed: Boolean? = null
        val presenter = koin.get<ChildShareContract.Presenter>()
        presenter.attachView(object : RecordingView(), ChildShareContract.View {
            override fun setShares(shares: List<ChildProfileShare>) {}
            override fun onSentShares(success: Boolean?) { sent = success }
            override fun onRemovedShare(success: Boolean?) { removed = success }
        })
        // The share is sent with id -1; the id the server stores is read back from the profile
        // below.
        presenter.sendShares("501", listOf(ChildProfileShare(-1, "Grace", "Carter", "grace@example.com")))
        idleUntil("share") { sent != null }
        assertEquals(true, sent)
        val share = profile("501")!!["shared_with"].asJsonArray.map { it.asJsonObject }.first { it["email"].asString == "grace@example.com" }

        // Unsharing uses the stored id read above, with the same name and email.
        presenter.removeShare("501", ChildProfileShare(share["id"].asInt, "Grace", "Carter", "grace@example.com"))
        idleUntil("unshare") { removed != null }
        assertEquals(true, removed)
        // No entry with that email may remain in the profile's shared_with list.
        assertTrue(profile("501")!!["shared_with"].asJsonArray.none { it.asJsonObject["email"].asString == "grace@example.com" })
    }

    @Test
    fun pickBuiltInAvatarOrPhoto() {
        var shown: List<ChildImage> = emptyList()
        var selected = false
        val presenter = koin.get<ChildImageContract.Presenter>()
        presenter.attachView(object : RecordingView(), ChildImageContract.View {
            override fun setImages(images: List<ChildImage>) { shown = images }
            override fun onImageSelectedCompleted() { selected = true }
        })
        presenter.getImages("501")
        // Waits until at least six images are listed before looking for the built-in avatar.
        idleUntil("images") { shown.size >= 6 }
        // Built-in avatars are matched by their path value.
        val butterfly = shown.first { it.path == "ic_profile_butterfly_green" }
        presenter.onImageSelected(butterfly)
        idleUntil("selection") { selected }
        val repository = koin.get<ChildImageRepository>()
        // The repository reports the chosen avatar as the selection for profile 501.
        assertEquals("ic_profile_butterfly_green", repository.getSelectedImage("501").blockingFirst().item?.path)

        // A small file in the cache directory serves as the picked photo.
        val photo = File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, "photo.jpg").apply { writeText("jpeg") }
        presenter.handleImageResult(photo)
        // The photo must appear in the list under its file path.
        idleUntil("photo") { shown.any { it.path == photo.path } }
    }
}
