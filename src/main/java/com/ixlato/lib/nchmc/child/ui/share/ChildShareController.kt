package com.ixlato.lib.nchmc.child.ui.share

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.nchmc.child.ChildProvider
import com.ixlato.lib.nchmc.child.R
import com.ixlato.lib.nchmc.child.api.ChildProfileShare
import com.ixlato.lib.nchmc.child.ui.share.add.ChildShareAddController
import com.ixlato.lib.nchmc.child.ui.share.recycler.ChildShareInvitationsAdapter
import com.ixlato.lib.nchmc.child.ui.share.recycler.ChildShareInvitationsItem
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * Controller for managing sharing options of a Child's Profile
 */
class ChildShareController(args: Bundle) : MvpDhBaseController<ChildShareContract.View,
                                                              ChildShareContract.Presenter>(),
                                           ChildShareContract.View,
                                           View.OnClickListener,
                                           ChildShareInvitationsAdapter.Listener {

    // Member Variables
    private val myChildId = args.getString(EXTRA_CHILD_ID) ?:
        throw IllegalArgumentException("Error need to pass in the child's id")

    /**
     * Throws at construction if missing. Both factories always supply it.
     */
    private val myChildName = args.getString(EXTRA_CHILD_NAME) ?:
        throw IllegalArgumentException("Error need to pass in the child's name")

    private val showInline = args.getBoolean(EXTRA_SHOW_INLINE)
    /**
     * Only newInstanceFromAdd stores this, so it is null when the controller comes from
     * newInstance.
     */
    private val addedShare = args.getParcelable<ChildShareInvitationsItem>(EXTRA_ADDED_SHARE)
    private val childProvider: ChildProvider by getKoin().inject()
    private var addedShareSent = false
    private var removedShare: ChildShareInvitationsItem? = null

    // Adapter holding the invitations shown in the recycler
    private val adapter: ChildShareInvitationsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access from inflateView or onAttach, when context is set. NONE skips
        // locking, so the adapter must only be touched from the main thread.
        ChildShareInvitationsAdapter(context, this@ChildShareController)
    }


    // LIFECYCLE METHODS

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach, so shares are requested again each time; the adapter skips
        // duplicates. Any addedShare is added and sent only on the first.
        setShareData()
    }


    // VIEW METHODS

    /** Set the title and queries the server for the child's shared users */
    private fun setShareData() {
        if (!showInline) {
            // Inline mode leaves the subtitle untouched.
            baseActionListener?.showSubtitle(true)
            baseActionListener?.setSubtitle(myChildName)
        }
        presenter.getShares(myChildId)

        // If we were passed in a share from the controller then add it and send it to the server
        if (addedShareSent) return
        addedShareSent = true
        addedShare?.let {
            adapter.addItem(it)
            // Sends the adapter's whole current list, not just the added share.
            presenter.sendShares(myChildId, adapter.getShares())
        }
    }

    /** Adds the already-existing shares to the recycler */
    override fun setShares(shares: List<ChildProfileShare>) {
        // Server shares keep their id here. Invitations from makeInvitation are built without one.
        shares.forEach { share ->
            adapter.addItem(ChildShareInvitationsItem(share.firstName, share.lastName,
                                                      share.email, share.id))
        }
    }


    // INFLATE UI

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.child_share_controller, container, false)

        // Inline shows the entry form with Add, Send and Skip. Otherwise only the Add button
        // shows, and it opens ChildShareAddController.
        if (showInline) {
            // Set visibility of the views
            view.findViewById<TextView>(R.id.childShareTvManageShares).visibility = View.GONE
            view.findViewById<TextView>(R.id.childShareTvNoSharesYet).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.childShareLayoutAdder).visibility = View.VISIBLE

            // Set OnClickListener on view elements
            view.findViewById<Button>(R.id.childShareBtnAddInvitation).setOnClickListener(this)
            view.findViewById<Button>(R.id.childShareBtnSendInvitations).setOnClickListener(this)
            view.findViewById<Button>(R.id.childShareBtnSkipSharing).setOnClickListener(this)
        } else {
            // Set visibility of the views
            view.findViewById<Button>(R.id.childShareBtnAdd).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.childShareBtnSendInvitations).visibility = View.GONE
            view.findViewById<Button>(R.id.childShareBtnSkipSharing).visibility = View.GONE

            // Set OnClickListener on view elements
            view.findViewById<Button>(R.id.childShareBtnAdd).setOnClickListener(this)
        }

        // Bind the adapter view to the recycler
        view.findViewById<RecyclerView>(R.id.childShareRecyclerAddedInvitations).bind(adapter)

        return view
    }


    // CLICK LISTENER

    override fun onClick(view: View) {
        when (view.id) {
            R.id.childShareBtnAddInvitation -> makeInvitation()
            R.id.childShareBtnSendInvitations -> {
                // Send invitations if there are any added. Return to ChildView only if showInline
                if (adapter.getShares().isNotEmpty()) {
                    presenter.sendShares(myChildId, adapter.getShares())
                } else {
                    val message = getString(R.string.child_share_snackbar_no_invitations)
                    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
                }
            }
            R.id.childShareBtnSkipSharing -> {
                // Start ChildViewActivity only if shares are added inline, then finish
                if (showInline) {
                    // The child view is started before this activity finishes, so the user lands
                    // on it after skipping.
                    activity?.startActivity(childProvider.getChildViewActivityIntent(myChildId))
                }
                activity?.setResult(Activity.RESULT_OK)
                activity?.finishAfterTransition()
            }
            R.id.childShareBtnAdd -> {
                // Replacing the top controller means this screen is not kept underneath the add
                // screen.
                router.replaceTopController(RouterTransaction.with(
                        ChildShareAddController
                            .newInstance(myChildId, myChildName))
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler()))
            }
        }
    }


    // ACTION LISTENER

    /** Calls for removal of the share in the server otherwise removes it from the list */
    override fun removeInvitation(adapterPosition: Int) {
        // Read the share before removeItem, because afterwards the position points at a different
        // item or none.
        removedShare = adapter.getItem(adapterPosition) as ChildShareInvitationsItem
        val share = adapter.getShare(adapter.getItem(adapterPosition) as ChildShareInvitationsItem)
        adapter.removeItem(adapterPosition, true)
        // In inline mode invitations exist only in the list until Send, so removal stays local.
        if (!showInline) {
            presenter.removeShare(myChildId, share)
        }
    }

    override fun onRemovedShare(success: Boolean?) {
        if (success != true) {
            removedShare?.let { adapter.addItem(it) }
            removedShare = null
            return
        }
        removedShare = null
        // Brings back the empty prompt once the last share is removed.
        if (adapter.itemCount == 0) {
            view?.findViewById<TextView>(R.id.childShareTvNoSharesYet)?.visibility = View.VISIBLE
        }

        // Notify the user that the share has been removed
        val message = getString(R.string.child_share_removed_share_toast)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun hideNoSharesPrompt() {
        view?.findViewById<TextView>(R.id.childShareTvNoSharesYet)?.visibility = View.GONE
    }

    /** Adds a share based on the entered field data */
    private fun makeInvitation() {
        // Clears old errors first, so a field fixed since the last attempt loses its error.
        resetErrorStates()
        if (checkFields()) {
            // Values are read before the fields are cleared below. checkFields passed, so these
            // views exist and hold non-blank text.
            val firstName = view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName)
                                 ?.findViewById<TextInputEditText>(R.id.childShareEtFirstName)?.text
                                 .toString()
            val lastName = view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutLastName)
                                ?.findViewById<TextInputEditText>(R.id.childShareEtLastName)?.text
                                .toString()
            val email = view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail)
                             ?.findViewById<TextInputEditText>(R.id.childShareEtEmail)?.text
                             .toString()

            // Clear the text fields
            view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName)
                ?.findViewById<TextInputEditText>(R.id.childShareEtFirstName)?.text?.clear()
            view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutLastName)
                ?.findViewById<TextInputEditText>(R.id.childShareEtLastName)?.text?.clear()
            view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail)
                ?.findViewById<TextInputEditText>(R.id.childShareEtEmail)?.text?.clear()
            // Checked before addItem, so the prompt is hidden when the first invitation is added.
            if (adapter.itemCount == 0) {
                view?.findViewById<TextView>(R.id.childShareTvNoSharesYet)?.visibility = View.GONE
            }

            // Add the invitation to the recycler and reset focus on the text field
            adapter.addItem(
                ChildShareInvitationsItem(firstName, lastName, email))
            // Focus returns to the first field so the next invitation can be typed right away.
            view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName)?.requestFocus()
        }
    }

    override fun onSentShares(success: Boolean?) {
        // A false or null result leaves the screen open and shows nothing.
        if (success == true) {
            // Start the ChildViewActivity only if we're showing the share inline
            if (showInline) {
                activity?.startActivity(childProvider.getChildViewActivityIntent(myChildId))
            }

            // Notify the user that the shares have been successfully sent
            val message = if (adapter.itemCount == 1) {
                R.string.child_share_snackbar_sent
            } else {
                R.string.child_share_snackbar_sent_plural
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            activity?.setResult(Activity.RESULT_OK)
            activity?.finishAfterTransition()
        }
    }


    // HELPER METHODS (for making shares)

    /** Checks that all of the fields are filled out and the email is well formed */
    private fun checkFields(): Boolean {
        // Every field is checked, with no early return, so all invalid fields show their errors at
        // once.
        var noErrors = true

        // Check first name is valid
        if (view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName)
                 ?.editText?.text.isNullOrBlank()) {
            noErrors = false
            setErrorOnView(view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName),
                           getString(R.string.child_share_error_required_field))
        }

        // Check last name is valid
        if (view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutLastName)
                 ?.editText?.text.isNullOrBlank()) {
            noErrors = false
            setErrorOnView(view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutLastName),
                           getString(R.string.child_share_error_required_field))
        }

        // Check email is valid
        if (view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail)
                 ?.editText?.text.isNullOrBlank()) {
            noErrors = false
            setErrorOnView(view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail),
                           getString(R.string.child_share_error_required_field))
        } else if(!isEmail(view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail)
                              ?.editText?.text.toString())) {
            noErrors = false
            setErrorOnView(view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail),
                           getString(R.string.child_share_error_improper_email))
        }
        return noErrors
    }

    /** Returns true if the email is in an acceptable format */
    private fun isEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /** Set the error on this view */
    private fun setErrorOnView(textInputLayout: TextInputLayout?, errorString: String) {
        // Setting a non-null error turns the layout's error display back on after resetErrorStates
        // disabled it.
        textInputLayout?.error = errorString
        DhUtils.performShakeOnView(textInputLayout, 4)
    }

    /** Resets the error view and extra spacing */
    private fun resetErrorStates() {
        // Disabling the error removes both the message and the space reserved for it.
        view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutFirstName)
             ?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutLastName)
             ?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.childShareInputLayoutEmail)
             ?.isErrorEnabled = false
    }


    // MVP METHODS

    override fun createPresenter(): ChildShareContract.Presenter = getKoin().get()


    // FACTORIES

    companion object {

        // Private constants
        private const val EXTRA_CHILD_ID = "extra_child_id"
        private const val EXTRA_CHILD_NAME = "extra_child_name"
        // Both factories write this key. getBoolean reads a missing entry as false, which gives
        // the non-inline screen.
        private const val EXTRA_SHOW_INLINE = "extra_hide_inline"
        private const val EXTRA_ADDED_SHARE = "extra_share_details"

        @JvmStatic
        fun newInstance(childId: String, childName: String, showInline: Boolean): ChildShareController {
            val args = Bundle()
            args.putString(EXTRA_CHILD_ID, childId)
            args.putString(EXTRA_CHILD_NAME, childName)
            args.putBoolean(EXTRA_SHOW_INLINE, showInline)
            return ChildShareController(args)
        }

        @JvmStatic
        fun newInstanceFromAdd(childId: String, childName: String, addedShare: ChildShareInvitationsItem)
                : ChildShareController {
            val args = Bundle()
            args.putString(EXTRA_CHILD_ID, childId)
            args.putString(EXTRA_CHILD_NAME, childName)
            args.putParcelable(EXTRA_ADDED_SHARE, addedShare)
            // The added-share path is always non-inline, so the subtitle is set and removals go to
            // the server.
            args.putBoolean(EXTRA_SHOW_INLINE, false)
            return ChildShareController(args)
        }
    }
}
