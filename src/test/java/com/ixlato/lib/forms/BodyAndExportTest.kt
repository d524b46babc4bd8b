/*
 * Tests entry form questions with pictures, and the CSV exporter, using FormTestKit to build and
 * launch forms from JSON. Native graphics mode gives real image matrices and bitmap encoding,
 * which the tap helper and the photo test use. The export tests either pin the time zone or give
 * no date format, and compare the whole CSV text. The findViewsOf extensions at the end collect
 * views of one type from a view tree.
 */
package com.ixlato.lib.forms

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixlato.lib.forms.export.EntryFormExporter
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BodyAndExportTest {

    /** Taps the point (x, y) of the picture itself, wherever the view has placed it. */
    private fun tap(view: android.widget.ImageView, x: Float, y: Float) {
        // mapPoints turns picture coordinates into view coordinates through the image matrix, so a
        // tap hits the same spot however the picture is scaled.
        val point = floatArrayOf(x, y).also { view.imageMatrix.mapPoints(it) }
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, with no matching UP; the assertions show the selector counts a
        // tap from that event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
    }

    /** Tapping two regions of the tummy picture answers with their names. */
    @Test
    fun bodyRegionsAreTappedOnThePicture() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Tummy","questions":[
            {"type":"ImageSelector","key":"pain_area","question":"Where is the tummy pain?",
             "properties":{"select_type":"poop_pain","select_title":"Tap where it hurts","select_subtitle":"Tap again to undo"}}]}]}""")
        val activity = FormTestKit.launch(form)
        // Tapping the question's label opens the selector dialog, found below by its fragment tag.
        FormTestKit.questionView(activity, "pain_area").findViewById<TextView>(R.id.dh_form_tv_label).performClick()
        FormTestKit.idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("DhImageSelectorDialog") as DialogFragment).dialog as AlertDialog
        val picture = dialog.window!!.decorView.findViewsOf<DhPoopPainSelector>().single()

        tap(picture, 60f, 20f)   // top
        tap(picture, 100f, 60f)  // upper right
        tap(picture, 20f, 160f)  // outside every region
        // Indices of the two hit regions in tap order; the tap outside every region adds nothing.
        assertEquals("1,2", picture.value)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        FormTestKit.idle()
        // Once confirmed, the answer holds the regions' names joined by ", ".
        assertEquals("top, upper right", activity.entryFormView.getCurrentAnswers()["pain_area"])
    }

    /** A photo picked from the gallery is kept with the note under the question's image key. */
    @Test
    fun photoIsAttachedToTheQuestion() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Rash","questions":[
            {"type":"ImageText","key":"rash_note","question":"Add a photo of the rash",
             "properties":{"key_image":"rash_photo","placeholder":"Describe the rash"}}]}]}""")
        val activity = FormTestKit.launch(form)
        FormTestKit.questionView(activity, "rash_note").findViewById<android.view.View>(R.id.dh_form_entry_image_layout_selectable).performClick()
        FormTestKit.idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.intent.action)

        // A real 40×30 PNG is written to the cache so the copied file has bytes to check.
        val picked = java.io.File(activity.cacheDir, "rash.png")
        java.io.FileOutputStream(picked).use {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        val photo = android.net.Uri.fromFile(picked)
        // Delivers the result as if the gallery had returned the photo's uri.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        // The picked photo is copied on an IO thread, then handed to the question on the main one.
        com.ixlato.nationwide.AppDriver.idleUntil("the copied photo") { activity.entryFormView.getCurrentAnswers()["rash_photo"] != null }

        val path = activity.entryFormView.getCurrentAnswers()["rash_photo"]!!
        // A non-empty file at the stored path shows that the copy wrote the photo.
        assertTrue(java.io.File(path).length() > 0)
    }

    /** Each answer set becomes a row of pretty answers under the questions' texts. */
    @Test
    fun answersAreExportedAsCsv() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Log","questions":[
            {"type":"DatePicker","key":"day","question":"Day","properties":{"android_date_format":"yyyy-MM-dd"}},
            {"type":"MultiSelectPickerPopup","key":"symptoms","question":"Symptoms","properties":{"values":["Cough","Fever"]}},
            {"type":"TextField","key":"notes","question":"Notes, if any","properties":{}}]}]}""")
        val zone = java.util.TimeZone.getDefault()
        // Set to UTC so the epoch seconds format to a fixed day. The finally restores the zone
        // even if the export throws.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        val file = try {
            EntryFormExporter.getCsvFile(org.robolectric.RuntimeEnvironment.getApplication(), form, arrayListOf(
                mapOf("day" to "1700000000", "symptoms" to "[\"Cough\",\"Fever\"]", "notes" to "Better, \"mostly\""),
                mapOf("day" to "1700086400")))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
        // Rows end in CRLF. Fields containing a comma, quote or line break are quoted, with inner
        // quotes doubled. The multi-select answer's values are joined by CRLF inside one quoted
        // field.
        assertEquals(
            "Day,Symptoms,\"Notes, if any\"\r\n" +
                "2023-11-14,\"Cough\r\nFever\",\"Better, \"\"mostly\"\"\"\r\n" +
                "2023-11-15,,\r\n",
            file.readText())
    }

    /** A date question whose form gives no date format is exported empty, and the export still finishes. */
    @Test
    fun aDateWithoutAFormatDoesNotStopTheExport() {
        val form = FormTestKit.form("""{"entry_form":[{"title":"Log","questions":[
            {"type":"DatePicker","key":"day","question":"Day","properties":{}},
            {"type":"TextField","key":"notes","question":"Notes","properties":{}}]}]}""")
        val file = EntryFormExporter.getCsvFile(org.robolectric.RuntimeEnvironment.getApplication(), form, arrayListOf(
            mapOf("day" to "1700000000", "notes" to "Slept well")))
        // With no date format the date cell is left empty, and the text answer still follows it.
        assertEquals("Day,Notes\r\n,Slept well\r\n", file.readText())
    }
}

/**
 * The reified form only passes the class to the overload below.
 */
inline fun <reified T : android.view.View> android.view.View.findViewsOf(): List<T> = findViewsOf(T::class.java)

/**
 * Depth first; a view that matches is returned without searching its children, and a non-group
 * view that does not match yields an empty list.
 */
fun <T : android.view.View> android.view.View.findViewsOf(type: Class<T>): List<T> =
    if (type.isInstance(this)) listOf(type.cast(this))
    else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
    else emptyList()
