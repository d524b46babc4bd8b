/*
 * A selection field that looks like a text input: a spinner chooses among labelled values, and a
 * read-only text field inside a text input layout shows the chosen label. The constructor inflates
 * one of several layouts, picked by an XML attribute, and applies text and hint styling. The
 * caller must call setItems first, because it creates the adapter that the selection, lookup and
 * Rx methods depend on. Each spinner selection goes to onItemSelected, which calls the external
 * listener and then writes the chosen label into the text field; the Rx streams also post calls
 * into that method.
 */
package com.ixlato.lib.component.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.utils.setTextAppearanceCompat
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import kotlinx.android.synthetic.main.dh_material_field_spinner_outline_dense_view.view.*
import timber.log.Timber

class DhMaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    AdapterView.OnItemSelectedListener {

    companion object {
        const val NO_POSITION = -1
    }

    /**
     * Null until setItems runs; the null checks below treat null as "no items yet".
     */
    private var adapter: DhSpinnerObjectAdapter<Any>? = null
    /**
     * Called before the text field is updated, so during its callback the text field still shows
     * the previous label.
     */
    private var externalSelectedListener: AdapterView.OnItemSelectedListener? = null
    /**
     * Remembers the requested animation setting so setItems can turn animation off while it
     * changes hints and then restore it.
     */
    private var animateHint: Boolean = true

    init {

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.DhMaterialSpinner, defStyleAttr, 0
        )

        // The integer attribute is used as an index into FieldType, so the enum order must match
        // the attribute values. For example, 0 gives FILLED_BOX, and a missing attribute gives
        // OUTLINED_BOX_DENSE.
        View.inflate(
            context,
            FieldType.values()[typedArray.getInt(
                R.styleable.DhMaterialSpinner_materialFieldType,
                FieldType.OUTLINED_BOX_DENSE.ordinal
            )].layoutIdRes,
            this
        )

        // Registering this view means every spinner selection updates the text field through
        // onItemSelected.
        dhMaterialSpinner.onItemSelectedListener = this

        // Makes the text field display-only: it cannot be selected, clicked or focused, shows no
        // cursor, and inputType 0 means no keyboard.
        dhMaterialFieldSpinnerEt.setTextIsSelectable(false)
        dhMaterialFieldSpinnerEt.isClickable = false
        dhMaterialFieldSpinnerEt.isLongClickable = false
        dhMaterialFieldSpinnerEt.isFocusable = false
        dhMaterialFieldSpinnerEt.isCursorVisible = false
        dhMaterialFieldSpinnerEt.inputType = 0
        dhMaterialFieldSpinnerEt.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, R.drawable.dh_material_field_spinner_et_offset, 0
        )

        // A resource id of 0 means the attribute is absent, so only positive ids are applied.
        typedArray.getResourceId(R.styleable.DhMaterialSpinner_setTextAppearance, 0).let {
            if (it > 0) {
                setTextAppearance(it)
            }
        }

        // The -1 default marks an absent attribute. The value is already in pixels, so
        // COMPLEX_UNIT_PX applies it without further scaling.
        typedArray.getDimensionPixelSize(R.styleable.DhMaterialSpinner_textSize, -1).let {
            if (it > -1) {
                dhMaterialFieldSpinnerEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }

        typedArray.getColorStateList(R.styleable.DhMaterialSpinner_textColor)?.let {
            dhMaterialFieldSpinnerEt.setTextColor(it)
        }

        // Apply hint animation if set, else defaults to true
        setHintAnimationEnabled(typedArray.getBoolean(R.styleable.DhMaterialSpinner_spinnerAnimateHint, true))

        // Apply hint enabled if set, else defaults to true
        setHintEnabled(typedArray.getBoolean(R.styleable.DhMaterialSpinner_spinnerHintEnabled, true))

        // Called after the last attribute read; the typed array must not be used after this.
        typedArray.recycle()

    }

    enum class FieldType(@LayoutRes val layoutIdRes: Int) {
        FILLED_BOX(R.layout.dh_material_field_spinner_filled_view),
        FILLED_BOX_DENSE(R.layout.dh_material_field_spinner_filled_dense_view),
        OUTLINED_BOX(R.layout.dh_material_field_spinner_outline_view),
        OUTLINED_BOX_DENSE(R.layout.dh_material_field_spinner_outline_dense_view),
        NONE(R.layout.dh_material_field_spinner_none_view)
    }

    /**
     * Each call builds a new adapter, so the previous items and selection are dropped. For items
     * [("Choose", x), ("A", 1)] with showFirstAsHint true, the layout hint becomes "Choose" when
     * hints are enabled; otherwise the text field's own hint becomes "Choose". With
     * showFirstAsHint false, both hints are "".
     */
    fun setItems(
        items: List<Pair<String, Any>>?,
        showFirstAsHint: Boolean = true,
        @LayoutRes dropDownLayoutResId: Int = R.layout.dh_view_picker_dropdown
    ) {
        adapter = initAdapter(showFirstAsHint, dropDownLayoutResId)
        dhMaterialSpinner.adapter = adapter
        adapter?.addAll(items, true, true)
        // Turned off so the hint change does not animate, then set back from animateHint at the
        // end.
        dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = false
        val hintSelection = if (showFirstAsHint) {
            items?.firstOrNull()?.first
        } else {
            null
        } ?: ""

        dhMaterialFieldSpinnerInputLayout.hint = if (isHintEnabled()) hintSelection else ""

        dhMaterialFieldSpinnerEt.hint = if (isHintEnabled()) "" else hintSelection
        dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = animateHint
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against the current context.
     */
    fun setBoxBackgroundColor(@ColorRes boxBackgroundColor: Int) {
        dhMaterialFieldSpinnerInputLayout.setBoxBackgroundColor(
            ContextCompat.getColor(
                context,
                boxBackgroundColor
            )
        )
    }

    /**
     * Hides the view the spinner shows when closed, so only the text field displays the selection;
     * the dropdown rows still use dropDownLayoutResId.
     */
    private fun initAdapter(
        showFirstAsHint: Boolean = false,
        @LayoutRes dropDownLayoutResId: Int
    ): DhSpinnerObjectAdapter<Any> {
        return object : DhSpinnerObjectAdapter<Any>(
            context,
            showFirstAsHint,
            R.layout.dh_view_picker,
            dropDownLayoutResId
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return super.getView(position, convertView, parent).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reads the flag from the adapter, so it throws IllegalStateException until setItems has been
     * called.
     */
    val showFirstAsHint: Boolean
        get() = adapter?.showFirstAsHint
            ?: throw IllegalStateException(
                "Error need to call setItems before calling showFirstAsHint"
            )

    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        externalSelectedListener = listener
    }

    /**
     * Any failure of the cast is logged and returns null instead of throwing.
     */
    fun getSelectedPair(): Pair<String, Any>? {
        return try {
            @Suppress(names = ["UNCHECKED_CAST"])
            dhMaterialSpinner.selectedItem as Pair<String, Any>?
        } catch (e: Exception) {
            Timber.e(e, "Error casting selected item")
            null
        }
    }

    /**
     * A negative position, such as AdapterView.INVALID_POSITION when nothing is selected, returns
     * null without asking the adapter.
     */
    fun getSelectedItem(): Any? {
        val position = dhMaterialSpinner.selectedItemPosition

        if (position >= 0) {
            try {
                return adapter?.getItem(dhMaterialSpinner.selectedItemPosition)?.second
            } catch (e: Exception) {
                Timber.e(e, "Error getting selected item")
            }
        }
        return null
    }

    /**
     * Unlike getSelectedItem, there is no position check here; an invalid position depends on the
     * catch to return null.
     */
    fun getSelectedItemDisplay(): String? {
        return try {
            adapter?.getItem(dhMaterialSpinner.selectedItemPosition)?.first
        } catch (e: Exception) {
            Timber.e(e, "Error getting selected item display")
            null
        }
    }

    fun getSelectedPosition(): Int {
        return dhMaterialSpinner.selectedItemPosition
    }

    fun getPosition(item: Any): Int {
        return adapter?.getPosition(item) ?: -1
    }

    /**
     * Throws IllegalStateException if setItems has not been called yet.
     */
    fun setSelection(
        position: Int,
        animate: Boolean = true
    ) {
        if (adapter == null) {
            throw IllegalStateException("Error need to call setItems before selecting a position")
        }
        dhMaterialSpinner.setSelection(position, animate)
    }

    /**
     * Looks up the item's position in the current adapter, then selects it. The expression
     * evaluates to Unit, or throws IllegalStateException if setItems has not been called.
     */
    fun setSelection(
        selectedItem: Any,
        animate: Boolean = true
    ) = adapter
        ?.let {
            dhMaterialSpinner.setSelection(it.getPosition(selectedItem), animate)
            return@let
        }
        ?: throw IllegalStateException("Error need to call setItems before selecting a item")

    fun getTextInputLayout() = dhMaterialFieldSpinnerInputLayout

    fun setTextAppearance(@StyleRes textAppearanceResId: Int) {
        dhMaterialFieldSpinnerEt.setTextAppearanceCompat(textAppearanceResId)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        externalSelectedListener?.onNothingSelected(parent)
    }

    /**
     * When showFirstAsHint is set, position 0 is the hint row and clears the text so the hint
     * shows. For example, position 2 shows the label of the third pair.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        externalSelectedListener?.onItemSelected(parent, view, position, l)
        adapter?.let {
            dhMaterialFieldSpinnerEt.setText(
                if (it.showFirstAsHint && position == 0) {
                    null
                } else {
                    it.getItem(position).first
                }
            )
        }
    }

    /**
     * The filter drops events that arrive before setItems and events with no valid position.
     */
    @CheckReturnValue
    fun toObservableIndex(): Observable<Int> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { adapter != null && it != AdapterView.INVALID_POSITION }
            .doOnNext { callInternalListenerDoOnNext(it) }

    @CheckReturnValue
    fun toObservableValue(): Observable<Any> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { adapter != null && it != AdapterView.INVALID_POSITION }
            .doOnNext { callInternalListenerDoOnNext(it) }
            .map { adapter!!.getItem(it).second }

    @CheckReturnValue
    fun toObservablePair(): Observable<Pair<String, Any>> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { adapter != null && it != AdapterView.INVALID_POSITION }
            .doOnNext { callInternalListenerDoOnNext(it) }
            .map { adapter!!.getItem(it) }

    /**
     * Posting runs the text update later on the spinner's message queue, after the current
     * emission. Any exception it throws is swallowed, so the stream keeps emitting.
     */
    private fun callInternalListenerDoOnNext(index: Int) {
        dhMaterialSpinner.post {
            adapter?.let {
                try {
                    this@DhMaterialSpinner.onItemSelected(dhMaterialSpinner, null, index, 0)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    fun isHintAnimationEnabled() = dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled

    /**
     * Also stored in animateHint so that setItems keeps this choice after its temporary change.
     */
    fun setHintAnimationEnabled(value: Boolean) {
        animateHint = value
        dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = value
    }

    fun isHintEnabled() = dhMaterialFieldSpinnerInputLayout.isHintEnabled

    fun setHintEnabled(value: Boolean) {
        dhMaterialFieldSpinnerInputLayout.isHintEnabled = value
    }

    /**
     * Passes the state to the input layout, the text field and the spinner, so the field looks and
     * behaves disabled as a whole.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        dhMaterialFieldSpinnerInputLayout.isEnabled = enabled
        dhMaterialFieldSpinnerEt.isEnabled = enabled
        dhMaterialSpinner.isEnabled = enabled
    }

}
