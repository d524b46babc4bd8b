/*
 * Covers adding, editing and deleting medications for child 502 through the list, page, edit, pill
 * and reminder-frequency screens, checking the JSON the server receives. Tests seed records
 * straight into the server's drugs/medications array under an id from newId, open the list and
 * follow each screen by launching the intent it started. forResult runs a sub-screen, passes the
 * opener to ToolKit.away, then hands the sub-screen's result code and intent back to the opener.
 * tapEdit, also used by MedicineListTest, repeats the Edit menu tap until the page starts the edit
 * screen.
 */
package com.ixlato.lib.medicine

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.medicine.ui.detail.MmDetailActivity
import com.ixlato.lib.medicine.ui.manage.MmManageActivity
import com.ixlato.lib.medicine.ui.manage.frequency.MedicationReminderFrequencyActivity
import com.ixlato.lib.medicine.ui.pill.MmPillSetupActivity
import com.ixlato.lib.medicine.ui.pill.MmPillSetupView
import com.ixlato.lib.medicine.ui.search.MmSearchActivity
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.tools.homescreens.items.EpilepsyHomescreenItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Taps Edit on a medicine's page once the page has its medicine (a tap before does nothing): the edit screen's request. */
internal fun tapEdit(detail: MmDetailActivity): org.robolectric.shadows.ShadowActivity.IntentForResult {
    // Kept outside the lambda, because idleUntil only sees a Boolean while the request found on
    // the successful try is still needed.
    var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
    AppDriver.idleUntil("the edit screen") {
        // The tap is repeated on every poll, since a tap made before the page has its medicine
        // starts nothing.
        shadowOf(detail).clickMenuItem(R.id.mmMedicationsDetailMenuActionEdit)
        // Robolectric removes the request from its queue when it is read, so it is saved on the
        // same call that first sees it.
        shadowOf(detail).nextStartedActivityForResult?.also { started = it } != null
    }
    return started!!
}

/** Adding, editing and deleting a child's medication, from the epilepsy tool kit's list. */
@RunWith(RobolectricTestRunner::class)
class MedicineManageTest {

    private val server = AppDriver.server()

    private fun openList(): MmSearchActivity {
        val list = AppDriver.launch(MmSearchActivity::class.java,
            toolKitTile<EpilepsyHomescreenItem.EpilepsyItemMedication>(EPILEPSY, "502"))
        val rows = list.findViewById<RecyclerView>(R.id.mmMedicationsSearchRecycler)
        // Waits on the adapter's item count rather than a name, because each test seeds different
        // medications.
        AppDriver.idleUntil("the child's list") { (rows.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /** Runs the screen started for a result from [from] (the next one, or [started]), then hands its result back. */
    private fun <T : Activity> forResult(from: Activity, type: Class<T>,
            started: org.robolectric.shadows.ShadowActivity.IntentForResult = shadowOf(from).nextStartedActivityForResult, act: (T) -> Unit) {
        val screen = AppDriver.launch(type, started.intent)
        act(screen)
        com.ixlato.lib.nchmc.tools.ToolKit.away(from)
        // The result code and intent are read after act, so they hold whatever the sub-screen set
        // when its button or save ran.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Lets the opener handle the result before the caller goes on.
        AppDriver.idle()
    }

    private fun edit(detail: MmDetailActivity): MmManageActivity {
        return AppDriver.launch(MmManageActivity::class.java, tapEdit(detail).intent)
    }

    /** Picks a new photo from the gallery on the medicine's edit screen. */
    private fun pickPhoto(manage: MmManageActivity, name: String) {
        // Tapping the pictures view makes the screen start a picker for a result, which is
        // answered below without running any picker.
        manage.findViewById<View>(R.id.mmMedicationManageMmSetupViewPictures).performClick()
        val photo = File(manage.cacheDir, name)
        // Writes a real 40×30 PNG so an actual image file stands behind the returned URI; for PNG
        // the quality value of 100 is ignored.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = shadowOf(manage).nextStartedActivityForResult
        // Answers the pick with RESULT_OK and the file's URI as the intent data.
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val selected = manage.findViewById<View>(R.id.mmMedicationsPicturesViewLayoutSelected)
        // The selected-photo layout turning visible shows that the screen has taken the image.
        AppDriver.idleUntil("the photo") { selected.visibility == View.VISIBLE }
    }

    @Test
    fun typedNameIsAddedAndAMissingNameIsRefused() {
        // On the child's list, a name the catalogue doesn't know is added by hand.
        val search = openList()
        // Same timing as the list test: idle before typing, then 500 ms after, which is longer
        // than the screen's search wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        search.findViewById<DhSearchView>(R.id.mmMedicationsSearchView).setQuery("Cetirizine")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Finds the add-by-hand row by its resource text; the tap goes to the text's parent.
        val text = search.getString(R.string.mm_search_item_add_manually)
        AppDriver.idleUntil("the add-by-hand row") { AppDriver.findByText(search.window.decorView, text) != null }
        (AppDriver.findByText(search.window.decorView, text)!!.parent as View).performClick()
        // The typed search name is carried into the new medication's form, as the next check
        // shows.
        val activity = AppDriver.launch(MmManageActivity::class.java, shadowOf(search).nextStartedActivityForResult.intent)

        val name = activity.findViewById<EditText>(R.id.mmMedicationManageEtName)
        assertEquals("Cetirizine", name.text.toString())
        val posts = AppDriver.requests("POST", "drugs/medications").size
        // Purpose is filled while the name is cleared, so the refusal can only come from the
        // missing name.
        name.setText("")
        activity.findViewById<EditText>(R.id.mmMedicationManageEtPurpose).setText("Allergies")
        activity.findViewById<Button>(R.id.mmMedicationManageBtnSave).performClick()
        // The refusal shows as the error on the name field, and the POST count staying the same
        // proves that nothing was sent.
        assertEquals(activity.getString(R.string.mm_setup_error_name), name.error?.toString())
        assertEquals(posts, AppDriver.requests("POST", "drugs/medications").size)

        name.setText("Cetirizine")
        activity.findViewById<Button>(R.id.mmMedicationManageBtnSave).performClick()
        // The save runs asynchronously, so the wait ends only once the POST count grows.
        AppDriver.idleUntil("the save") { AppDriver.requests("POST", "drugs/medications").size > posts }
        val posted = AppDriver.requests("POST", "drugs/medications").last()
        // The new record is tied to the child through the profile_id query parameter.
        assertEquals("502", posted.query["profile_id"])
        assertEquals("Cetirizine", posted.json().asJsonObject["name"].asString)
    }

    /** From its page, a medication gets a photo, a pill shape and colour, a reminder day and a refill reminder, is saved, then deleted. */
    @Test
    fun medicationIsEditedThenDeleted() {
        // The newId value names the seeded record and the PUT and DELETE paths checked below.
        val id = server.newId()
        // The cast assumes the key already holds an array, which the seeded server provides.
        val all = server.get("drugs/medications") as JsonArray
        synchronized(all) {
            // The seed has shape oval, colour white, refill off and one 8:00 dose on days [1,3],
            // so each edit below shows as a difference in the PUT body.
            all.add(JsonParser.parseString("""{"id":"$id","profile_id":"502","drug_lookup_id":"d-2001",
                "name":"Amoxicillin","purpose":"Ear infection","shape":"oval","color":"#FFFFFF","refill_active":false,
                "dosages":[{"title":"Morning","dosage_amount":"5","dosage_unit":"mL","hour":8,"minute":0,"days_of_week":[1,3],"active":true}]}"""))
        }
        val list = openList()
        // Waits for this seeded name, since the list can show other records before this one is
        // bound.
        AppDriver.idleUntil("the list") { AppDriver.findByText(list.window.decorView, "Amoxicillin") != null }
        var row = AppDriver.findByText(list.window.decorView, "Amoxicillin")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val detail = AppDriver.launch(MmDetailActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        // Opens the edit screen through tapEdit; the page stays running so that it can open the
        // edit screen again for the delete.
        val manage = edit(detail)

        // A photo from the gallery.
        pickPhoto(manage, "pill.png")

        // The pill's shape and colour, then Tuesday added to the dose reminder's days (its time kept).
        manage.findViewById<View>(R.id.mmMedicationManageForegroundLinearLayoutLayoutPill).performClick()
        // Uses the default request, the one queued by the pill-layout tap; index 1 of the second
        // shape row and index 2 of the colour row give the "liquid" and "#FFF59D" asserted below.
        forResult(manage, MmPillSetupActivity::class.java) {
            val pill = it.findViewById<MmPillSetupView>(R.id.mmMedicationsPillSetupViewMmPillSetupView)
            pill.rowShape2.getDisplayViewByIndex(1).performClick()
            pill.rowColor.getDisplayViewByIndex(2).performClick()
            it.findViewById<View>(R.id.mmMedicationsPillSetupViewBtnAdd).performClick()
        }
        // The tap on the time layout starts the frequency screen for a result, which the next
        // forResult picks up by default.
        manage.findViewById<View>(R.id.mmSetupDosageViewLayoutTime).performClick()
        forResult(manage, MedicationReminderFrequencyActivity::class.java) {
            // The row at adapter position 4 is tapped, which turns the saved days from [1,3] into
            // [1,2,3].
            it.findViewById<RecyclerView>(R.id.mmSetupReminderFrequencyRecycler).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
            it.findViewById<View>(R.id.mmSetupReminderFrequencyBtnSave).performClick()
        }
        (manage.supportFragmentManager.findFragmentByTag("MedicationManageFragment_REMINDER_TIME") as RadialTimePickerDialogFragment)
            .doneClickValidateAndCallback()
        // A refill reminder every 30 days from 15 January 2027.
        manage.findViewById<CompoundButton>(R.id.mmMedicationManageSwitchMaterialRefill).isChecked = true
        // The refill date row adds a date picker fragment, and idle lets it attach before it is
        // looked up by its tag.
        manage.findViewById<View>(R.id.mmMedicationManageForegroundLinearLayoutRefillDate).performClick()
        AppDriver.idle()
        val date = manage.supportFragmentManager.findFragmentByTag("MedicationManageFragment_") as CalendarDatePickerDialogFragment
        // The month argument here is zero-based, so 0 is the first month, while the LocalDate in
        // the check below uses month 1.
        date.onDayOfMonthSelected(2027, 0, 15)
        date.requireView().findViewById<View>(com.codetroopers.betterpickers.R.id.done_button).performClick()
        // The frequency is typed as text, and the record stores it as the string "30".
        manage.findViewById<EditText>(R.id.mmMedicationManageEtRefillFrequency).setText("30")
        AppDriver.idle()
        shadowOf(manage).clickMenuItem(R.id.mmMedicationsManageMenuActionSave)
        AppDriver.idleUntil("the update") { AppDriver.requests("PUT", "drugs/medications/$id").isNotEmpty() }
        // single() also proves that the save sent exactly one PUT for this id.
        val saved = AppDriver.requests("PUT", "drugs/medications/$id").single().json().asJsonObject
        // The image value is the server's base URL plus images/medication-, so the photo was
        // uploaded and its location written into the record before the update.
        assertTrue(saved["image"].asString.startsWith(server.baseUrl() + "images/medication-"))
        assertEquals("liquid", saved["shape"].asString)
        // The colour is compared upper-cased, so the case of the hex digits does not matter.
        assertEquals("#FFF59D", saved["color"].asString.uppercase())
        // toString gives compact JSON, so the days must be exactly 1, 2 and 3 in ascending order.
        assertEquals("[1,2,3]", saved["dosages"].asJsonArray[0].asJsonObject["days_of_week"].toString())
        // The hour stays 8 because the time dialog was confirmed without being changed.
        assertEquals(8, saved["dosages"].asJsonArray[0].asJsonObject["hour"].asInt)
        assertTrue(saved["refill_active"].asBoolean)
        assertEquals("30", saved["refill_days"].asString)
        // refill_start is epoch seconds held as a string; read in the system zone, it gives back
        // the day picked above.
        assertEquals(LocalDate.of(2027, 1, 15), Instant.ofEpochSecond(saved["refill_start"].asString.toLong()).atZone(ZoneId.systemDefault()).toLocalDate())

        // Delete, once confirmed.
        edit(detail).findViewById<View>(R.id.mmMedicationManageBtnDelete).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete is sent only after the dialog's positive button is tapped.
        AppDriver.idleUntil("the delete") { AppDriver.requests("DELETE", "drugs/medications/$id").isNotEmpty() }
        // The server has also removed the record from its array; the check runs under the array's
        // lock.
        assertTrue(synchronized(all) { all.none { it.asJsonObject["id"].asString == id } })
    }

    /** A photo saved with a medication shows on its page afterwards, fetched from where the upload put it. */
    @Test
    fun savedPhotoShowsOnTheMedicationsPage() {
        // Unlike the previous seed, this one has no image, so any image found afterwards came from
        // this save.
        val id = server.newId()
        val all = server.get("drugs/medications") as JsonArray
        synchronized(all) {
            all.add(JsonParser.parseString("""{"id":"$id","profile_id":"502","name":"Ibuprofen","purpose":"Fever",
                "dosages":[{"title":"Morning","dosage_amount":"5","dosage_unit":"mL","hour":8,"minute":0,"days_of_week":[1],"active":true}]}"""))
        }
        val list = openList()
        AppDriver.idleUntil("the list") { AppDriver.findByText(list.window.decorView, "Ibuprofen") != null }
        var row = AppDriver.findByText(list.window.decorView, "Ibuprofen")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val detail = AppDriver.launch(MmDetailActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        // tapEdit's request is passed explicitly, because the default would read the queue before
        // any Edit tap had started the screen.
        forResult(detail, MmManageActivity::class.java, tapEdit(detail)) { manage ->
            pickPhoto(manage, "bottle.png")
            shadowOf(manage).clickMenuItem(R.id.mmMedicationsManageMenuActionSave)
            // The edit screen finishing marks the end of the save round trip.
            AppDriver.idleUntil("the save") { manage.isFinishing }
        }

        // Reads the image URL that the server stored with the record after the upload.
        val image = (server.get("drugs/medications") as JsonArray).first { it.asJsonObject["id"].asString == id }.asJsonObject["image"].asString
        val shown = detail.findViewById<android.widget.ImageView>(R.id.mmMedicationsPicturesViewIvSelection)
        AppDriver.idleUntil("the photo on the page") {
            // Each poll advances the main looper's clock by 250 ms, so delayed image-loading work
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            shown.drawable is android.graphics.drawable.BitmapDrawable
        }
        // removePrefix turns the stored URL into a server path; exactly one GET to it shows that
        // the page fetched the photo from the upload's location once.
        assertEquals(1, AppDriver.requests("GET", image.removePrefix(server.baseUrl())).size)
    }
}
