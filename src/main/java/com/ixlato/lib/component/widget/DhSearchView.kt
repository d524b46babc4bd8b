/*
 * A search bar widget that inflates its own layout (a text field, a search icon, a close icon and
 * an optional second icon) and switches between an idle state and a search state. Every tap on
 * these views goes through one onClick. That method updates isInSearch and calls startSearch or
 * stopSearch, which move focus, cursor, keyboard and icon visibility together. buildView must run,
 * as every constructor does, before the lazily found child views are read, because each lookup
 * asserts non-null.
 */
package com.ixlato.lib.component.widget

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.onSubmitReturn

class DhSearchView : LinearLayout, View.OnClickListener {

    /**
     * Resolved on first use without synchronization; reading these before the layout is inflated
     * makes findViewById return null and the !! throw.
     */
    val editText: EditText by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.dh_search_edit_text)!! }
    val imageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.dh_search_image_view)!! }
    private val mImageCloseView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.dh_close_image_view)!! }
    /**
     * True while in the search state; decides whether a tap on the field only refocuses it or
     * starts a search.
     */
    private var isInSearch: Boolean = false

    /**
     * Set only by addSecondIconAndListener and cleared by hideSecondIcon; invoked from onClick
     * when the second icon is tapped.
     */
    private var secondIconClickListener: (() -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null
    var onEnterPressedListener: ((query: String) -> Unit)? = null
        set(listener) {
            field = listener
            if (listener == null) {
                editText.setOnEditorActionListener(null)
                return
            }
            editText.onSubmitReturn {
                listener(it)
                editText.apply {
                    clearFocus()
                    isCursorVisible = false
                    DhUtils.closeKeyboard(this, this.context)
                }
            }
        }

    var hint: String = ""
        get() { return editText.hint.toString() }
        set(value) {
            field = value
            editText.hint = value
        }

    var enableClearSearchBeforeClose = true
    var enableSpellCheck: Boolean = true
        set(value) {
            field = value
            // The input type is replaced outright: turning spell check off adds only the
            // no-suggestions flag to plain text, and any other flags from the layout are dropped.
            editText.inputType = when (value) {
                true -> InputType.TYPE_CLASS_TEXT
                false -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }
        }

    constructor(context: Context) : super(context) {
        buildView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        buildView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        buildView(context, attrs)
    }

    fun buildView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.dh_widget_search_view, this, true)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Only android:hint is read here, and the typed array is recycled right after use.
        if (attrs != null) {
            val t = context.obtainStyledAttributes(attrs, R.styleable.DhSearchView)
            t.getString(R.styleable.DhSearchView_android_hint)?.let {
                hint = it
            }
            t.recycle()
        }
        imageView.setOnClickListener(this)
        mImageCloseView.setOnClickListener(this)
        editText.setOnClickListener(this)
        // Starts idle: field not focusable, no cursor, search icon shown and close icon hidden.
        stopSearch()
    }

    fun addTextChangeListener(watcher: TextWatcher) = apply { editText.addTextChangedListener(watcher) }

    fun setFocusChangeListener(focusListener: View.OnFocusChangeListener) = apply { editText.onFocusChangeListener = focusListener }

    fun setQuery(query: String?) = apply { editText.setText(query) }

    fun startSearch() {
        editText.apply {
            // Setting focusable-in-touch-mode also makes the view focusable again, undoing
            // stopSearch's isFocusable = false so requestFocus can succeed.
            isFocusableInTouchMode = true
            requestFocus()
            isCursorVisible = true
            DhUtils.openKeyboard(this@DhSearchView.context)
        }
        DhUtils.setViewVisibility(imageView, false)
        DhUtils.setViewVisibility(mImageCloseView, true)
    }

    /**
     * Unlike stopSearch, this resets isInSearch and leaves the field focusable; by default it also
     * empties the query.
     */
    fun clearFocusAndResetView(resetSearchQuery: Boolean = true) {
        editText.apply {
            clearFocus()
            if (resetSearchQuery) {
                setQuery("")
            }
            isCursorVisible = false
        }
        isInSearch = false
        DhUtils.closeKeyboard(editText, context)
        DhUtils.setViewVisibility(mImageCloseView, false)
        DhUtils.setViewVisibility(imageView, true)
    }

    fun stopSearch() {
        editText.apply {
            clearFocus()
            isFocusable = false
            isCursorVisible = false
            DhUtils.closeKeyboard(editText, this@DhSearchView.context)
        }
        DhUtils.setViewVisibility(mImageCloseView, false)
        DhUtils.setViewVisibility(imageView, true)
    }

    override fun onClick(v: View) {
        val clickId = v.id
        when {
            // The close listener fires on every tap, before any state change. An empty query ends
            // search at once. When text is present and enableClearSearchBeforeClose is true, only
            // the text is cleared and the view stays in search, so a second tap, now on empty
            // text, ends it.
            clickId == mImageCloseView.id -> {
                onCloseListener?.invoke()
                if (DhUtils.isEmpty(editText.text.toString())) {
                    isInSearch = false
                    stopSearch()
                } else {
                    if (enableClearSearchBeforeClose) {
                        editText.setText("")
                    } else {
                        editText.setText("")
                        isInSearch = false
                        stopSearch()
                    }
                }
            }
            clickId == editText.id -> {
                // Already searching: only focus is requested, and startSearch's cursor, keyboard
                // and icon changes are skipped.
                if (isInSearch) {
                    editText.requestFocus()
                } else {
                    isInSearch = true
                    startSearch()
                }
            }
            // The search icon always starts a search, whatever isInSearch held.
            clickId == imageView.id -> {
                isInSearch = true
                startSearch()
            }
            v.id == R.id.dhSearchSecondIcon -> {
                secondIconClickListener?.invoke()
            }
        }
    }

    /** Make sure to show the second icon with listener every time you call this method. When hidden, the listener is removed */
    fun addSecondIconAndListener(@DrawableRes drawableRes: Int, clickAction: (() -> Unit)) {
        // Registering this view as the click handler routes the tap to onClick, which runs the
        // stored callback.
        val imageButton = findViewById<ImageButton>(R.id.dhSearchSecondIcon)!!
        imageButton.setImageDrawable(ContextCompat.getDrawable(imageButton.context, drawableRes))
        DhUtils.setViewVisibility(imageButton, true)
        secondIconClickListener = clickAction
        imageButton.setOnClickListener(this)
    }

    fun hideSecondIcon() {
        val imageButton = findViewById<ImageButton>(R.id.dhSearchSecondIcon)!!
        DhUtils.setViewVisibility(imageButton, false)
        // With the callback cleared, a tap on the icon does nothing; setSecondIcon only swaps the
        // image and neither shows the icon nor restores the callback.
        secondIconClickListener = null
    }

    fun setSecondIcon(@DrawableRes resId: Int) {
        val imageButton = findViewById<ImageButton>(R.id.dhSearchSecondIcon)!!
        imageButton.setImageResource(resId)
    }
}
