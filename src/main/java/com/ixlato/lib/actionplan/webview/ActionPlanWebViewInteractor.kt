package com.ixlato.lib.actionplan.webview

import android.content.Context
import android.text.TextUtils

import com.ixlato.lib.actionplan.ActionPlanType
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.properties.BaseEditTextProperty
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties
import com.ixlato.lib.nchmc.settings.api.SettingsApiService
import com.ixlato.lib.nchmc.settings.responses.getDataObject
import com.google.gson.JsonObject

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction

class ActionPlanWebViewInteractor(
        private val context: Context,
        private val fileLoader: DhStringFileLoader,
        private val settingsApiService: SettingsApiService
) : ActionPlanWebViewContract.Interactor {
    @CheckReturnValue
    override fun getNewActionPlanFromAPi(profileId: String, actionPlanType: ActionPlanType): Single<String> {
        // Both asset loads must finish before settings are fetched; singleOrError fails the chain
        // if either file source emits no item or more than one.
        return Single
                .zip<List<IEntryFormQuestion>, String, EntryFormHtml>(
                        fileLoader.getFile(actionPlanType.assetFormJson)
                                .map {
                                    // Only the first section of the first page supplies questions;
                                    // a null form, page or question list gives no questions, so
                                    // answers fall back to their raw values.
                                    DhFormBuilderSingleton.getInstance().getEntryForm(it)
                                            ?.firstPage
                                            ?.sections
                                            ?.get(0)
                                            ?.questions.orEmpty()
                                }
                                .singleOrError(),

                        fileLoader.getFile(actionPlanType.assetFileHtml).singleOrError(),
                        BiFunction<List<IEntryFormQuestion>, String, EntryFormHtml> { questions, html ->
                            EntryFormHtml(questions, html)
                        }
                )
                .flatMap { data ->
                    settingsApiService
                            .getProfileSettings(actionPlanType.apiType, profileId)
                            .map { it.profileSettings?.getDataObject() ?: JsonObject() }
                            .map { DhFormsImmutableMap(it) }
                            .map { answers ->
                                // Placeholders whose key has no answer are emptied first (CSS
                                // blocks hold spaces, so only bare "{key}" matches); each answer
                                // then fills its placeholder "{key}" case-sensitively.
                                var html = data.html.replace(Regex("\\{(\\w+)\\}")) {
                                    if (answers.containsKey(it.groupValues[1])) it.value else ""
                                }
                                answers.forEach { (key, answer) ->
                                    val question = data.questions.find { q -> q.key == key }

                                    /*
                                    * Single out headache medications from answers.
                                    * Remove the brackets around the answer and replace them with
                                    * html tags. Then replace the answer onto the html file.
                                    * Also any component that uses the key headache_medications won't work on this page
                                    */
                                    val pretty =
                                            if (actionPlanType == ActionPlanType.HEADACHE && key == HEADACHE_MEDICATIONS) {
                                                // Builds one sentence, e.g. doses "2" and "1" for
                                                // ["A","B"] give "2 A and 1 B."
                                                getMedicationsAndDoseAnswer(
                                                        answer,
                                                        key,
                                                        data.questions,
                                                        answers,
                                                        "",
                                                        " and ",
                                                        ".",
                                                        " "
                                                )
                                                /* Single out hygiene medications from answers.
                                                * Similar to above but replace brackets around the
                                                * answer for html tags
                                                * Also any component that uses the key headache_hygiene_medications won't work on this page
                                                */
                                            } else if (actionPlanType == ActionPlanType.HYGIENE && key == HYGIENE_MEDICATIONS) {
                                                // Builds a line per medication, e.g. "<br>2 of
                                                // A<br>1 of B". The separators stay unencoded so the
                                                // tags render.
                                                getMedicationsAndDoseAnswer(
                                                        answer,
                                                        key,
                                                        data.questions,
                                                        answers,
                                                        "<br>",
                                                        "<br>",
                                                        "",
                                                        " of "
                                                )
                                            } else
                                                TextUtils.htmlEncode(
                                                        question?.properties?.getPrettyAnswer(context, key, answers)
                                                                ?: answer
                                                )
                                    // Each pretty value is already HTML-encoded, because it is
                                    // inserted into the template as raw markup.
                                    html = html.replace("{$key}", pretty, false)
                                }

                                html
                            }
                }
    }

    /**
     * A function to return the answers for the health page when the key contains an array
     * of values and another array containing the appropriate nested key/value pairs. In the
     * case of headache meds and hygeine meds, the key contains an array of names of medications
     * and another array containts their dosage. The dosage for each medication needs to be pulled
     * from the page and combined with the medication names so that both pieces of information can
     * be displayed on the single health page
     */
    private fun getMedicationsAndDoseAnswer(
            answer: String,
            key: String,
            allQuestions: List<IEntryFormQuestion>,
            allAnswers: DhFormsImmutableMap,
            prefix: String,
            separator: String,
            postfix: String,
            medicationAndDoseSeparator: String
    ): String {
        // The answer is a JSON string array of medication names.
        val list = DhFormUtils.convertJsonStringArrayToList(answer)
        return list.joinToString(
                separator,
                prefix,
                postfix
        ) {
            // For "Other", the free-text answer is shown instead of the literal name. Its dose
            // still comes from the quantity picker whose rules match "Other".
            if (it == OTHER) {
                val other = getEditTextQuestion(allQuestions, it, key, allAnswers)
                // The dose always comes first; with no matching picker it is empty, leaving just
                // the separator before the name.
                TextUtils.htmlEncode(getQuantityPickerAnswer(allQuestions, it, key, allAnswers)) +
                        medicationAndDoseSeparator +
                        TextUtils.htmlEncode(other)
            } else {
                TextUtils.htmlEncode(getQuantityPickerAnswer(allQuestions, it, key, allAnswers)) +
                        medicationAndDoseSeparator +
                        TextUtils.htmlEncode(it)
            }
        }
    }

    /**
     * Keeps only questions with rules, and only those whose rules pass when the answers hold just
     * key = answer. Rules that depend on other answers are judged without them.
     */
    private fun filterQuestionsForRules(questions: List<IEntryFormQuestion>, answer: String, key: String): List<IEntryFormQuestion> =
            questions.filterTo(mutableListOf<IEntryFormQuestion>()) {
                if (it.rules != null) {
                    val jsonObject = JsonObject().apply { addProperty(key, answer) }
                    val dhFormsImmutableMap = DhFormsImmutableMap(jsonObject)
                    DhqlUtils.isDhqlRuleSetMet(it.rules, dhFormsImmutableMap)
                } else {
                    false
                }
            }

    /**
     * Takes the first matching quantity picker and formats it from the full answers under its own
     * key; gives "" when none matches.
     */
    private fun getQuantityPickerAnswer(questions: List<IEntryFormQuestion>, answer: String, key: String, allAnswers: DhFormsImmutableMap): String =
            filterQuestionsForRules(questions, answer, key)
                    .firstOrNull { it.properties is BaseQuantityPickerProperties }
                    ?.let {
                        it.properties?.getPrettyAnswer(context, it.key, allAnswers)
                    } ?: ""

    /**
     * Same as the quantity picker lookup, but for the first matching free-text question.
     */
    private fun getEditTextQuestion(questions: List<IEntryFormQuestion>, answer: String, key: String, allAnswers: DhFormsImmutableMap): String =
            filterQuestionsForRules(questions, answer, key)
                    .firstOrNull { it.properties is BaseEditTextProperty }
                    ?.let {
                        it.properties?.getPrettyAnswer(context, it.key, allAnswers)
                    } ?: ""

    companion object {
        /**
         * These keys must match both the settings keys and the template placeholders exactly.
         */
        private const val HEADACHE_MEDICATIONS = "headache_medications"
        private const val HYGIENE_MEDICATIONS = "headache_hygiene_medications"
        /**
         * Compared case-sensitively against each medication name.
         */
        private const val OTHER = "Other"
    }
}
