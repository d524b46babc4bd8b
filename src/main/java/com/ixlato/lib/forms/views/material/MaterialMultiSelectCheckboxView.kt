/*
 * Shows a multi-select question as a checkbox list in a RecyclerView and stores the selected ids
 * as a JSON string array under the primary key. bindProperties attaches the multi-select adapter.
 * bindAnswers builds the item list, with an optional question header before the options, and turns
 * the stored answer into selected items. Toggles arrive through the MultiSelectListener callbacks,
 * refresh the adapter with the list kept in selectableItems, and write the new id array back.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialMultiSelectCheckboxProperty
import com.ixlato.lib.forms.properties.SelectionValue
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemCheckbox
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemLocked
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemQuestion
import io.reactivex.subjects.BehaviorSubject
import kotlin.LazyThreadSafetyMode

class MaterialMultiSelectCheckboxView(context: AppCompatActivity,
                                      answersSubject: BehaviorSubject<DhFormsImmutableMap>) :
        BaseEntryFormQuestionView<MaterialMultiSelectCheckboxProperty>(context, answersSubject),
        DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener {

    /**
     * The adapter is built on first access and is not synchronized, so it must only be touched
     * from one thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapterMultiSelect<IDhSimpleRecyclerItem>(context, this)
    }

    /**
     * Set by bindAnswers; onMultiSelectItemToggled reads it, so a toggle before bindAnswers would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var selectableItems: List<IDhSimpleRecyclerItem>

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_recycler_question_view, this, true)
    }

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    override fun bindProperties(properties: MaterialMultiSelectCheckboxProperty) {
        val recyclerView = findViewById<RecyclerView>(R.id.formMaterialQuestionRecycler)
        recyclerView.bind(adapter, null, null, null)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        val adapterItems = this.properties.adapterItems.apply {
            if (!question.questionText.isNullOrEmpty()) {
                // The header sits at position 0 and carries the question's editability.
                add(0, MaterialRecyclerItemQuestion(question.questionText, question.isEditable))
            }
        }

        // Each stored id is matched to an adapter item by recyclerId, and an id with no match
        // becomes a new checkbox built from the id alone, so unknown answers stay selected; for
        // example, stored ["a","x"] with options a and b yields option a plus a new checkbox for
        // "x".
        val answerItems = DhFormUtils.convertJsonStringArrayToList(primaryKeyAnswer)
                .map { answerId ->
                    return@map adapterItems.find { item ->
                        item.recyclerId == answerId
                    } ?: MaterialRecyclerItemCheckbox(SelectionValue(answerId, answerId))
                }

        // A locked question replaces the whole list with one locked item listing the answered
        // checkboxes' display text, one per line; the filter drops any non-checkbox items.
        val adapterSelectableItems =
                if (!question.isEditable) {
                    val displayString =
                            answerItems
                                    .filterIsInstance<MaterialRecyclerItemCheckbox>()
                                    .joinToString(
                                            separator = "\n",
                                            transform = MaterialRecyclerItemCheckbox::display)
                    listOf(MaterialRecyclerItemLocked(displayString))
                } else {
                    adapterItems
                }

        selectableItems = adapterSelectableItems
        // The answer items are passed as the selection in both editable and locked modes.
        adapter.setItems(selectableItems, answerItems)
    }

    override fun onMultiSelectItemsCleared() {
        // Do nothing.
    }

    override fun onMultiSelectItemToggled(pos: Int) {
        val clickedItem = adapter.getItem(pos)
        // Clicks on the header or the locked item are ignored.
        if (clickedItem !is MaterialRecyclerItemCheckbox) {
            return
        }
        val updatedAnswers = adapter.getSelectedItems()

        adapter.setItems(selectableItems, updatedAnswers)

        // The selected recyclerIds, in selection order, become a JSON string array, which is
        // stored as the primary-key answer.
        setAnswer(providePrimaryKeyAnswer(
                DhFormUtils.convertStringListToJsonStringArray(updatedAnswers.map { it.recyclerId })))
    }
}
