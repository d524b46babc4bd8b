/*
 * A search field widget inflates one of five TextInputLayout-based layouts, chosen by a style
 * attribute, and exposes its hint, text and icons. The init block reads the attributes, inflates
 * the layout into this FrameLayout, and then wires the start icon. That icon shows search while
 * the text is empty and cancel otherwise. Clicking it either opens the keyboard or clears the
 * query, and a text watcher keeps the icon in step with typing. The lazy editText and inputLayout
 * lookups only work after the inflate call, so nothing may touch them before it.
 */
package com.ixlato.lib.component.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.setSelectionEnd
import com.google.android.material.textfield.TextInputLayout

class DhMaterialSearchView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The XML searchViewMaterialFieldType integer is used as an index into values(), so reordering
     * these entries changes which layout a given attribute value picks.
     */
    enum class FieldType(val layoutIdRes: Int) {
        FILLED_BOX(R.layout.dh_widget_material_search_filled_view),
        FILLED_BOX_DENSE(R.layout.dh_widget_material_search_filled_dense_view),
        OUTLINED_BOX(R.layout.dh_widget_material_search_outlined_view),
        OUTLINED_BOX_DENSE(R.layout.dh_widget_material_search_outlined_dense_view),
        NONE(R.layout.dh_widget_material_search_none_view)
    }

    /**
     * Resolved on first access from the inflated children; the !! throws if the chosen layout has
     * no view with this id.
     */
    val editText: EditText by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<EditText>(R.id.materialSearchViewEditText)!!
    }

    val inputLayout: TextInputLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextInputLayout>(R.id.materialSearchViewInputLayout)!!
    }

    /**
     * The backing field only records the last value set. Reads come from whichever view currently
     * shows the hint: inputLayout when its hint is enabled, otherwise editText.
     */
    var hint: String = ""
        get() {
            return if (isHintEnabled) {
                inputLayout.hint?.toString() ?: ""
            } else {
                editText.hint?.toString() ?: ""
            }
        }
        set(value) {
            field = value
            if (isHintEnabled) {
                inputLayout.hint = value
            } else {
                editText.hint = value
            }
        }

    /**
     * Reads always come from editText, so typed input is reflected. Setting moves the cursor to
     * the end, and the text watcher then refreshes the start icon.
     */
    var text: String = ""
        get() {
            return editText.text.toString()
        }
        set(value) {
            field = value
            editText.setText(field)
            editText.setSelectionEnd()
        }

    /**
     * Both branches replace editText's whole inputType; false adds TYPE_TEXT_FLAG_NO_SUGGESTIONS
     * to plain text.
     */
    var enableSpellCheck: Boolean = true
        set(value) {
            field = value
            editText.inputType = if (value) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

    var isHintAnimationEnabled
        get() = inputLayout.isHintAnimationEnabled
        set(value) {
            inputLayout.isHintAnimationEnabled = value
        }

    var isHintEnabled
        get() = inputLayout.isHintEnabled
        set(value) {
            inputLayout.isHintEnabled = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DhMaterialSearchView, defStyleAttr, 0)

        // Defaults to OUTLINED_BOX_DENSE's ordinal; for example, an attribute value of 2 picks
        // OUTLINED_BOX. A value outside 0..4 makes the array index throw.
        val fieldType = a.getInt(R.styleable.DhMaterialSearchView_searchViewMaterialFieldType, FieldType.OUTLINED_BOX_DENSE.ordinal)
        // Must come before any use of editText or inputLayout, because their lazy lookups search
        // the children added here.
        View.inflate(context, FieldType.values()[fieldType].layoutIdRes, this)

        // The hint is applied before isHintEnabled is read from attributes, so it goes to
        // whichever view the layout's own hint setting selects at this point.
        a.getString(R.styleable.DhMaterialSearchView_android_hint)?.let {
            hint = it
        }
        isHintAnimationEnabled = a.getBoolean(R.styleable.DhMaterialSearchView_searchViewAnimateHint, true)
        isHintEnabled = a.getBoolean(R.styleable.DhMaterialSearchView_searchViewHintEnabled, true)

        a.recycle()

        // Icons use colorAccent when enabled and colorControlNormal when disabled; setEnabled
        // repeats this for later changes.
        val iconColor = getIconColor(isEnabled)
        inputLayout.setEndIconTintList(iconColor)
        inputLayout.setStartIconTintList(iconColor)
        updateStartIconState()
        // With empty text, a click focuses the field and opens the keyboard; otherwise it clears
        // the text and closes the keyboard.
        inputLayout.setStartIconOnClickListener {
            if (text.isEmpty()) {
                open()
            } else {
                clear()
            }
            updateStartIconState()
        }
        addTextChangeListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs after every edit, including assignments through text, so the icon switches
            // between search and cancel.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateStartIconState()
            }

        })
    }

    /**
     * Sets [text], treating null as empty. Meant for use with Databinding; otherwise [text] can be set directly.
     */
    fun setQuery(query: String?): DhMaterialSearchView {
        text = query ?: ""
        return this
    }

    /**
     * Emptying text first lets the watcher switch the icon back to search; focus and cursor are
     * then dropped so the field looks idle.
     */
    fun clear() {
        text = ""
        editText.clearFocus()
        editText.isCursorVisible = false
        DhUtils.closeKeyboard(this, context)
    }

    fun open() {
        // Restores the cursor that clear hid, then focuses the field and shows the keyboard.
        editText.isCursorVisible = true
        editText.setSelectionEnd()
        editText.requestFocus()
        DhUtils.openKeyboard(context)
    }

    private fun updateStartIconState() {
        inputLayout.setStartIconDrawable(if (text.isEmpty()) R.drawable.dh_ic_search else R.drawable.dh_ic_action_cancel)
    }

    fun addTextChangeListener(watcher: TextWatcher): DhMaterialSearchView {
        editText.addTextChangedListener(watcher)
        return this
    }

    fun setFocusChangeListener(focusListener: View.OnFocusChangeListener): DhMaterialSearchView {
        editText.onFocusChangeListener = focusListener
        return this
    }

    /**
     * Null removes the end icon click handler; otherwise the lambda is wrapped as a listener.
     */
    fun setSecondIconListener(clickAction: (() -> Unit)?) {
        if (clickAction == null) {
            inputLayout.setEndIconOnClickListener(null)
        } else {
            inputLayout.setEndIconOnClickListener { clickAction() }
        }
    }

    fun setSecondIcon(@DrawableRes drawableRes: Int) {
        // The mode is switched and the icon activated only when the mode is not already custom;
        // later calls just replace the drawable.
        if (inputLayout.endIconMode != TextInputLayout.END_ICON_CUSTOM) {
            inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            inputLayout.setEndIconActivated(true)
        }
        inputLayout.setEndIconDrawable(drawableRes)
    }

    fun showStartIcon(show: Boolean) {
        inputLayout.isStartIconVisible = show
    }

    fun showEndIcon(show: Boolean) {
        inputLayout.isEndIconVisible = show
    }

    /**
     * Resolves a theme attribute to one color, used for every icon state.
     */
    private fun getIconColor(enabled: Boolean) = ColorStateList.valueOf(DhUtils.getColorFromAttrs(context,
            if (enabled) R.attr.colorAccent else R.attr.colorControlNormal))

    /**
     * Keeps the end icon's activated state and both icon tints in line with the enabled flag.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        inputLayout.setEndIconActivated(enabled)
        val iconColor = getIconColor(enabled)
        inputLayout.setEndIconTintList(iconColor)
        inputLayout.setStartIconTintList(iconColor)
    }

    /**
     * Takes a color resource id, not a color value; it is resolved against this view's context.
     */
    fun setBoxBackgroundColor(@ColorRes boxBackgroundColor: Int) {
        inputLayout.setBoxBackgroundColor(ContextCompat.getColor(context, boxBackgroundColor))
    }
}
