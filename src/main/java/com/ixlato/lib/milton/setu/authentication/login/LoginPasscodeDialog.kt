/*
 * Shows a bottom-sheet keypad that builds a numeric passcode in a text field and hands the
 * finished string to a listener supplied by the caller. The constructor inflates the layout and
 * sends all twelve keypad buttons to one click handler. That handler switches on the view id to
 * add a digit, drop the last character, or submit. Submitting closes the sheet, reads the field
 * and calls the listener. show opens the sheet at full screen height.
 */
package com.ixlato.lib.milton.setu.authentication.login

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.ixlato.lib.milton.setu.authentication.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout

class LoginPasscodeDialog(context: Context, private val listener: Listener) :
    BottomSheetDialog(context),
    View.OnClickListener {

    private var view: View
    private val passcodeEntry: TextInputLayout

    init {
        view = View.inflate(context, R.layout.auth_setu_passcode_dialog, null)
        setContentView(view)
        // Each !! makes construction fail at once if the layout lacks that id.
        passcodeEntry = view.findViewById(R.id.passcodeEntryTil)!!
        view.findViewById<Button>(R.id.passcodeKeypad1)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad2)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad3)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad4)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad5)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad6)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad7)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad8)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad9)!!.setOnClickListener(this)
        view.findViewById<Button>(R.id.passcodeKeypad0)!!.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.passcodeKeypadBackspace)!!.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.passcodeKeypadSubmit)!!.setOnClickListener(this)
        setDismissWithAnimation(true)
    }

    override fun show() {
        // A peek height equal to the display height makes the sheet open fully expanded instead of
        // partly peeking.
        behavior.peekHeight = context.resources.displayMetrics.heightPixels
        super.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.passcodeKeypad1 -> inputNumber(1)
            R.id.passcodeKeypad2 -> inputNumber(2)
            R.id.passcodeKeypad3 -> inputNumber(3)
            R.id.passcodeKeypad4 -> inputNumber(4)
            R.id.passcodeKeypad5 -> inputNumber(5)
            R.id.passcodeKeypad6 -> inputNumber(6)
            R.id.passcodeKeypad7 -> inputNumber(7)
            R.id.passcodeKeypad8 -> inputNumber(8)
            R.id.passcodeKeypad9 -> inputNumber(9)
            R.id.passcodeKeypad0 -> inputNumber(0)
            R.id.passcodeKeypadBackspace -> deleteNumber()
            R.id.passcodeKeypadSubmit -> submitPasscode()
        }
    }

    private fun inputNumber(number: Int) {
        // Does nothing if the TextInputLayout has no inner edit text, since editText is
        // null-checked.
        passcodeEntry.editText?.append(number.toString())
    }

    private fun deleteNumber() {
        passcodeEntry.editText?.run {
            // Removes the last character; on an empty field dropLast gives an empty string, so
            // backspace changes nothing.
            this.setText(text.dropLast(1))
        }
    }

    private fun submitPasscode() {
        // Dismissal starts before the text is read; if the text is null, a toast is shown and the
        // listener is not called.
        dismiss()
        val passcode = passcodeEntry.editText?.text?.toString()
        if (passcode == null) {
            Toast.makeText(context, "Error submitting passcode", Toast.LENGTH_SHORT).show()
            return
        }
        listener.onPasscodeEntered(passcode)
    }

    /**
     * Gets the digit string exactly as typed, which may be empty because submit checks no length.
     */
    interface Listener {
        fun onPasscodeEntered(passcode: String)
    }
}
