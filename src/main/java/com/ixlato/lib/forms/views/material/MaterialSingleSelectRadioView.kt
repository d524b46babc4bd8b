/*
 * Shows a single-choice question as a recycler list of radio items, or as one locked row when the
 * question is not editable. bindAnswers rebuilds the item list from the property's adapter items.
 * It picks the selected item from the stored answer or, failing that, from the default item. The
 * view also listens to the adapter, so toggling or clearing a row updates answerObject, refreshes
 * the list and writes the new answer.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerAdapterSingleSelect
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSingleSelectRadioProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemLocked
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemQuestion
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemRadio
import io.reactivex.subjects.BehaviorSubject
import kotlin.LazyThreadSafetyMode

/**
 * Single-select radio list shown in a recycler; the selected item's answer becomes the question's answer
 */
internal class MaterialSingleSelectRadioView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSingleSelectRadioProperty>(context, answersSubject),
        DhSimpleRecyclerAdapterSingleSelect.SingleSelectListener {

    /**
     * The radio item whose answer matches the current answer; null when none matches or the
     * selection was cleared.
     */
    private var answerObject: MaterialRecyclerItemRadio? = null

    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapterSingleSelect<IDhSimpleRecyclerItem>(context, this) }

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_recycler_question_view, this, true)
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        mTvQuestionTitle?.isEnabled = question.isEditable()
    }

    override fun bindProperties(properties: MaterialSingleSelectRadioProperty) {
        findViewById<RecyclerView>(R.id.formMaterialQuestionRecycler).bind(
                adapter, null, null, null
        )
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        val answerItems = ArrayList<IDhSimpleRecyclerItem>()
        val defaultAnswer = properties.defaultSelectedItem
        val keyAnswer = primaryKeyAnswer
        // A non-empty stored answer wins; otherwise the default item's answer is used, and an
        // empty string if there is no default. For example, a null stored answer with default
        // answer "B" selects "B".
        val answer = when {
            !keyAnswer.isNullOrEmpty() -> keyAnswer
            else -> defaultAnswer?.answer ?: ""
        }

        val radioItems = properties.adapterItems

        // Matching is by exact answer text, so an answer that no item carries leaves nothing
        // selected.
        answerObject = radioItems.firstOrNull { it.answer == answer }

        val questionText = question.questionText
        if (!questionText.isNullOrEmpty()) {
            answerItems.add(MaterialRecyclerItemQuestion(questionText, question.isEditable()))
        }

        // Editable questions list every radio item; read-only ones show only the selected item's
        // display text, which is null when nothing matched.
        if (question.isEditable()) {
            answerItems.addAll(radioItems)
        } else {
            answerItems.add(
                    MaterialRecyclerItemLocked(
                            answerObject?.display
                    )
            )
        }

        adapter.setItems(answerItems, answerObject)
    }

    override fun onSingleSelectItemToggled(pos: Int) {
        val item = adapter.getItem(pos)
        if (item is MaterialRecyclerItemRadio) {
            // If the adapter's selected id is not this item's id after the toggle, the answer is
            // cleared by storing null.
            answerObject = if (adapter.selectedId == item.recyclerId) item else null
            // The items are reused as they are; only the selected object passed with them changes.
            adapter.setItems(adapter.items!!, answerObject)
            setAnswer(providePrimaryKeyAnswer(answerObject?.answer))
        }
    }

    /**
     * Clearing keeps the current rows, falling back to an empty list, and writes a null answer.
     */
    override fun onSingleSelectItemCleared() {
        answerObject = null
        adapter.setItems(adapter.items ?: listOf(), answerObject)
        setAnswer(providePrimaryKeyAnswer(null))
    }
}
