package com.ixlato.lib.alert

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar

/**
 * Sealed class of different alert messsage types.
 *
 * [DialogMessage] - to display an alert in the form of a dialog, to be shown in the center of the screen.
 * [ToastMessage] - to display an alert as a short lived message that automatically disappears after a short period of time.
 * [SnackbarMessage] - to display a thin strip alert that annimates at the bottom of the screen.
 * [ViewMessage] - to display an alert as a custom view.
 */
sealed class Alert<T> {
    /**
     * Text given either directly or as a string resource, optionally with format arguments.
     */
    data class Text(val text: CharSequence? = null,
               @StringRes val textResId: Int = 0,
               val args: Array<out Any>? = null) {
        /**
         * text takes precedence over textResId when both are set; args are applied only when
         * non-null, so a format string with no args is returned unformatted.
         */
        fun getText(context: Context) : CharSequence {
            return if (args != null) {
                if (text != null) {
                    // Formatting uses the default locale and flattens any styled CharSequence to a
                    // plain String.
                    String.format(text.toString(), *args)
                } else {
                    context.getString(textResId, *args)
                }
            } else {
                // Without args the resource is read with getText, which keeps any styling.
                text ?: context.getText(textResId)
            }
        }

        /**
         * Resource id 0 means "no resource"; args do not count toward emptiness.
         */
        fun isEmpty(): Boolean = (text == null && textResId == 0)
        fun isNotEmpty(): Boolean = !isEmpty()

        /**
         * The data class default would compare the args array by reference, so equality is
         * redefined to compare its contents.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Text) return false
            if (text != other.text) return false
            if (textResId != other.textResId) return false
            if (!args.contentEquals(other.args)) return false
            return true
        }

        /**
         * Kept consistent with equals: args hash by content, and a null text or args contributes
         * 0.
         */
        override fun hashCode(): Int {
            var result = text?.hashCode() ?: 0
            result = 31 * result + textResId
            result = 31 * result + (args?.contentHashCode() ?: 0)
            return result
        }

        companion object {
            @JvmField
            val EMPTY = Text()
            @JvmStatic
            fun withString(text: CharSequence) = Text(text, 0, null)
            @JvmStatic
            fun withResId(@StringRes text: Int) = Text(null, text, null)
            @JvmStatic
            fun withTextParams(text: CharSequence, vararg args: Any) = Text(text, 0, args)
            @JvmStatic
            fun withResIdParams(@StringRes text: Int, vararg args: Any) = Text(null, text, args)
        }
    }

    /**
     * Action to be displayed as label with a button-like utility.
     */
    data class Action(val label: Text,
                 val listener: (() -> Unit)? = null) {
        /**
         * JvmOverloads lets Java callers omit the listener, giving an Action whose button only
         * closes the alert.
         */
        @JvmOverloads
        constructor(text: CharSequence, listener: (() -> Unit)? = null)
                : this(Text.withString(text), listener)

        @JvmOverloads
        constructor(@StringRes text: Int, listener: (() -> Unit)? = null)
                : this(Text.withResId(text), listener)

        /**
         * Interface to receive a callback when an action is interacted with.
         */
        interface OnInteractedListener {
            fun onInteraction()
        }
    }

    /**
     * Representation of a dialog alert message to be shown in the center of the screen.
     *
     * @param title optional title of the dialog.
     * @param message message text to be shown in the message area of the dialog.
     * @param positiveAction label and the listener to be invoked when the positive button
     * is pressed.
     * @param negativeAction label and the listener to be invoked when the negative button
     * is pressed.
     * @param neutralAction label and the listener to be invoked when the neutral button
     * is pressed.
     * @param cancellable if set to true, the user can cancel this dialog, e.g. by pressing the BACK
     * button on the device.
     * @param cancelAction the action callback that gets invoked if the dialog gets cancelled.
     * @param dismissAction the action callback that gets invoked whenever the dialog gets dismissed.
     */
    data class DialogMessage(val title: Text? = null,
                             val message: Text,
                             val positiveAction: Action? = null,
                             val negativeAction: Action? = null,
                             val neutralAction: Action? = null,
                             val cancellable: Boolean = true,
                             val cancelAction: (() -> Unit)? = null,
                             val dismissAction: (() -> Unit)? = null) : Alert<AlertDialog>() {
        /**
         * A null listener still shows its button; AlertDialog dismisses the dialog on any button
         * press, and the listener runs on top of that.
         */
        override fun show(view: View): AlertDialog {
            val context = view.context

            val builder = AlertDialog.Builder(context)
                    .setMessage(message.getText(context))
                    .setCancelable(cancellable)

            if (title != null) {
                builder.setTitle(title.getText(context))
            }

            if (positiveAction != null) {
                builder.setPositiveButton(positiveAction.label.getText(context)) { _, _ ->
                    positiveAction.listener?.invoke()
                }
            }

            if (neutralAction != null) {
                builder.setNeutralButton(neutralAction.label.getText(context)) { _, _ ->
                    neutralAction.listener?.invoke()
                }
            }

            if (negativeAction != null) {
                builder.setNegativeButton(negativeAction.label.getText(context)) { _, _ ->
                    negativeAction.listener?.invoke()
                }
            }

            // Cancelling a dialog also dismisses it, so when both callbacks are set a cancel runs
            // cancelAction and then dismissAction.
            if (cancelAction != null) {
                builder.setOnCancelListener { cancelAction.invoke() }
            }

            if (dismissAction != null) {
                builder.setOnDismissListener { dismissAction.invoke() }
            }

            // builder.show() creates and displays the dialog in one step; the returned instance is
            // what remove later dismisses.
            val dialog = builder.show()
            return dialog
        }

        /**
         * Null is accepted so callers can pass whatever show returned, or nothing if it never ran.
         */
        override fun remove(item: AlertDialog?) {
            item?.dismiss()
        }
    }

    /**
     * Representation of a toast message shown for a short period of time that automatically disappers.
     *
     * @param message the message to be displayed in the toast.
     * @param duration either long or short adjustment, see [Toast.LENGTH_LONG] &
     * [Toast.LENGTH_SHORT].
     * @param persistAfterActivity if set to true then toast is presented with the application
     * context and is not cancelled by [remove], or else it's presented with the view's context.
     */
    data class ToastMessage(val message: Text,
                            val duration: Int = Toast.LENGTH_SHORT,
                            val persistAfterActivity: Boolean = false): Alert<Toast>() {
        @JvmOverloads
        constructor(message: CharSequence,
                    duration: Int = Toast.LENGTH_SHORT,
                    persistAfterActivity: Boolean = false)
                : this(Text.withString(message), duration, persistAfterActivity)

        @JvmOverloads
        constructor(@StringRes messageResId: Int,
                    duration: Int = Toast.LENGTH_SHORT,
                    persistAfterActivity: Boolean = false)
                : this(Text.withResId(messageResId), duration, persistAfterActivity)

        override fun show(view: View): Toast {
            // The application context lets the toast outlive the activity that requested it.
            val context = if (persistAfterActivity) {
                view.context.applicationContext
            } else {
                view.context
            }
            // The toast is built even for an empty message, but only shown when there is text, so
            // callers always get an instance back.
            val toast = Toast.makeText(context, if (message.isNotEmpty()) message.getText(context) else "", duration)

            if (message.isNotEmpty()) {
                toast.show()
            }

            return toast
        }
        /**
         * A persistent toast is left to expire on its own, so it stays visible after the screen
         * that showed it is gone.
         */
        override fun remove(item: Toast?) {
            if (!persistAfterActivity) {
                item?.cancel()
            }
        }
    }

    /**
     * Representation of a thin strip alert message that annimates at the bottom of the screen.
     *
     * @param message the message to be shown in the strip alert.
     * @param duration either long or short adjustment, see [Snackbar.LENGTH_LONG],
     * [Snackbar.LENGTH_SHORT] or [Snackbar.LENGTH_INDEFINITE].
     * @param action label and the listener to be invoked when the action button
     * is pressed.
     */
    data class SnackbarMessage(val message: Text,
                               val duration: Int = Snackbar.LENGTH_SHORT,
                               val action: Action? = null): Alert<Snackbar>() {
        @JvmOverloads
        constructor(message: CharSequence, action: Action? = null)
                : this(Text.withString(message), Snackbar.LENGTH_SHORT, action)

        @JvmOverloads
        constructor(message: CharSequence, duration: Int, action: Action? = null)
                : this(Text.withString(message), duration, action)

        @JvmOverloads
        constructor(@StringRes messageResId: Int, action: Action? = null)
                : this(Text.withResId(messageResId), Snackbar.LENGTH_SHORT, action)

        @JvmOverloads
        constructor(@StringRes messageResId: Int, duration: Int, action: Action? = null)
                : this(Text.withResId(messageResId), duration, action)

        override fun show(view: View): Snackbar {
            val context = view.context
            // Snackbar.make searches upward from this view for a suitable parent, so view must be
            // attached to a layout.
            val snackbar = Snackbar.make(view, if (message.isNotEmpty()) message.getText(context) else "", duration)

            val currentAction = action
            if (currentAction != null) {
                snackbar.setAction(currentAction.label.getText(context)) {
                    currentAction.listener?.invoke()
                }
            }

            // An empty message yields an unshown snackbar, which remove then leaves alone.
            if (message.isNotEmpty()) {
                snackbar.show()
            }

            return snackbar
        }
        override fun remove(item: Snackbar?) {
            // Dismissal is skipped for a null snackbar or one already gone from the queue.
            if (item?.isShownOrQueued == true) {
                item.dismiss()
            }
        }
    }

    /**
     * Base for alerts that are displayed as a custom view.
     */
    abstract class ViewMessage: Alert<View>()

    /**
     * Displays a message in the window.
     */
    abstract fun show(view: View) : T

    /**
     * Removes a message previously returned by [show].
     */
    abstract fun remove(item: T?)
}
