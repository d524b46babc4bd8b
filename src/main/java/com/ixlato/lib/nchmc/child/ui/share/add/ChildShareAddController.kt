/*
 * Shows a form for inviting someone to share a child's profile, checks the input, and hands the
 * result back to the share screen. The child id and name arrive in the arguments Bundle built by
 * newInstance and are read once in init. Tapping the add button runs addShare, which clears old
 * errors, validates through checkFields, builds a ChildShareInvitationsItem from the trimmed text,
 * and swaps this screen for a ChildShareController carrying it.
 */
package com.ixlato.lib.nchmc.child.ui.share.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.child.R
import com.ixlato.lib.nchmc.child.ui.share.ChildShareController
import com.ixlato.lib.nchmc.child.ui.share.recycler.ChildShareInvitationsItem
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChildShareAddController(args: Bundle) : DhBaseController(args), View.OnClickListener {

    companion object {

        private const val EXTRA_CHILD_ID = "extra_child_id"
        private const val EXTRA_CHILD_NAME = "extra_child_name"

        @JvmStatic
        fun newInstance(childId: String, childName: String): ChildShareAddController {
            val args = Bundle()

            args.putString(EXTRA_CHILD_ID, childId)
            args.putString(EXTRA_CHILD_NAME, childName)

            return ChildShareAddController(args)
        }
    }

    private val childId: String
    private val childName: String

    init {
        // A missing key throws IllegalArgumentException at construction, so every instance holds a
        // non-null id and name.
        childId = args.getString(EXTRA_CHILD_ID)
            ?: throw IllegalArgumentException("Error need to pass in the child id")
        childName = args.getString(EXTRA_CHILD_NAME)
            ?: throw IllegalArgumentException("Error need to pass in the child name")
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.child_share_add_controller, container,
            false
        )

        val addBtn = view.findViewById<Button>(R.id.childShareAddBtnAdd)
        // The controller itself listens for clicks, and onClick dispatches on the view id.
        addBtn.setOnClickListener(this)

        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.childShareAddBtnAdd -> {
                addShare()
            }
        }
    }

    private fun addShare() {
        // Errors from an earlier attempt are hidden first, so only fields that fail this time show
        // a message.
        resetErrorStates()
        if (checkFields()) {
            // If the view is gone, nothing happens; checkFields also returns false in that case.
            view?.apply {
                val firstName =
                    (findViewById<TextInputEditText>(R.id.childShareAddEtFirstName)?.text).toString()
                        .trim()
                val lastName =
                    (findViewById<TextInputEditText>(R.id.childShareAddEtLastName)?.text).toString()
                        .trim()
                val email = findViewById<TextInputEditText>(R.id.childShareAddEtEmail).text.toString().trim()

                val invitation = ChildShareInvitationsItem(firstName, lastName, email)

                // The form is replaced rather than covered, so it leaves the back stack and back
                // does not return to it; the same horizontal slide is used in both directions.
                router.replaceTopController(
                    RouterTransaction.with(
                        ChildShareController.newInstanceFromAdd(childId, childName, invitation)
                    )
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            }
        }
    }

    private fun checkFields(): Boolean {
        // Every field is checked even after one fails, so all empty or bad fields get their error
        // and shake at once.
        var isValid = true

        view?.let {
            val firstName =
                it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutFirstName)?.editText?.text
            // isNullOrBlank treats a missing layout, a missing EditText, or text of only spaces as
            // empty.
            if (firstName.isNullOrBlank()) {
                isValid = false
                setErrorOnView(
                    it.findViewById(R.id.childShareAddInputLayoutFirstName),
                    getString(R.string.child_share_error_required_field)
                )
            }

            val lastName = it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutLastName)?.editText?.text
            if (lastName.isNullOrBlank()) {
                isValid = false
                setErrorOnView(
                    it.findViewById(R.id.childShareAddInputLayoutLastName),
                    getString(R.string.child_share_error_required_field)
                )
            }

            val email = it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutEmail)?.editText?.text
            // The pattern test runs only on non-blank text, so a blank email shows the
            // required-field message rather than the format one; for example "ana@" is not blank,
            // fails EMAIL_ADDRESS, and gets the improper-email message.
            if (email.isNullOrBlank()) {
                isValid = false
                setErrorOnView(
                    it.findViewById(R.id.childShareAddInputLayoutEmail),
                    getString(R.string.child_share_error_required_field)
                )
            } else if (!isEmail(email.toString())) {
                isValid = false
                setErrorOnView(
                    it.findViewById(R.id.childShareAddInputLayoutEmail),
                    getString(R.string.child_share_error_improper_email)
                )
            }
        } ?: run {
            // Without a view there is nothing to read, so the form counts as invalid.
            isValid = false
        }

        return isValid
    }

    private fun isEmail(email: String): Boolean {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun setErrorOnView(inputLayout: TextInputLayout?, errorString: String) {
        // Setting an error shows the message again after resetErrorStates disabled it.
        inputLayout?.error = errorString
        DhUtils.performShakeOnView(inputLayout, 4)
    }

    private fun resetErrorStates() {
        view?.let {
            it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutFirstName)?.isErrorEnabled =
                false
            it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutLastName)?.isErrorEnabled =
                false
            it.findViewById<TextInputLayout>(R.id.childShareAddInputLayoutEmail)?.isErrorEnabled =
                false
        }
    }
}
