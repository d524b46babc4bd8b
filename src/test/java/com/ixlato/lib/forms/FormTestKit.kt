package com.ixlato.lib.forms

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.forms.ui.DhEntryFormActivity2
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.PickerView
import com.ixlato.nationwide.AppDriver
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Shared steps of the forms tests, under the real app (its DhFormBuilderSingleton): parse a form, show it
 * in the forms' own host, find its views.
 */
object FormTestKit {

    fun form(json: String): IEntryForm =
        DhFormBuilderSingleton.getInstance().getEntryFormFromJson(json)!!

    /** Shows the form in DhEntryFormActivity2, the host the library ships. */
    fun launch(form: IEntryForm, answers: String = "{}", listening: Boolean = true): DhEntryFormActivity2 {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = DhEntryFormActivity2.getLaunchIntent(context, form, DhFormsImmutableMap(answers),
            FormSettings.createDefaultSettings(context, FormButtonType.RECTANGLE, false, false), "answers")
        val activity = Robolectric.buildActivity(DhEntryFormActivity2::class.java, intent).setup().get()
        if (listening) ready(activity.entryFormView) else idle()
        return activity
    }

    /** Waits until the form listens to its answers (it subscribes on an IO thread), then settles. */
    fun ready(form: IDhEntryFormView) {
        AppDriver.idleUntil("the form's answers stream") { form.getAnswersSubject().hasObservers() }
        idle()
    }

    /** Runs posted work and lets page animations finish. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** The question views of the page on screen, in order. */
    fun questionViews(root: View): List<BaseEntryFormQuestionView<*>> {
        val found = mutableListOf<BaseEntryFormQuestionView<*>>()
        fun walk(v: View) {
            if (v is BaseEntryFormQuestionView<*>) found.add(v)
            else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    fun questionView(activity: DhEntryFormActivity2, key: String): BaseEntryFormQuestionView<*> =
        questionViews(activity.window.decorView).first { it.key == key }

    /** The picker wheels of a picker dialog (a quantity's, a height's). */
    fun findPicker(alert: AlertDialog): PickerView {
        fun walk(v: View): PickerView? = when (v) {
            is PickerView -> v
            is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { walk(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return walk(alert.window!!.decorView)!!
    }

    fun next(activity: DhEntryFormActivity2): Boolean =
        activity.entryFormView.onPositiveButtonClicked().also { idle() }
}
