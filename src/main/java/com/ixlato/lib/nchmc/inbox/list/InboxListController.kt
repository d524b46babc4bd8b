/*
 * Shows the inbox messages in a list and keeps it in step with the states that InboxListViewModel
 * emits. On attach it logs a view event, asks the view model to load messages and installs a swipe
 * handler; each MessageList state then fills the adapter and shows or hides the empty-state text.
 * A swipe removes the row at once and opens a snackbar. The delete reaches the view model only
 * when that snackbar closes without its undo action, and the view model then reloads the list.
 * Tapping a row logs a click and pushes a detail controller for that message's id.
 */
package com.ixlato.lib.nchmc.inbox.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.viewModel
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.inbox.R
import com.ixlato.lib.nchmc.inbox.detail.InboxDetailController
import com.ixlato.lib.nchmc.inbox.detail.adapter.Message
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class InboxListController(bundle: Bundle) : MvvmDhBaseController<InboxListViewModel>(bundle), RecyclerItemClickSupport.OnItemClickListener {

    /**
     * Built on first access with no locking, so it must only be touched from one thread;
     * inflateView is its first use here.
     */
    private val recyclerAdapter: DhSimpleRecyclerAdapter<Message> by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapter<Message>(context)
    }

    private var forceLoad: Boolean = true
    override val viewModel: InboxListViewModel by viewModel()

    /**
     * States other than MessageList are ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        if (state is InboxListViewModel.State.MessageList) {
            applyState(state)
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.inbox_fragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.inboxRecyclerView)
        // Hands the adapter to the list with this controller as the item click listener.
        recyclerView.bind(recyclerAdapter, this)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat("event_inbox_viewed"))

        val inboxRecyclerView = view.findViewById<RecyclerView>(R.id.inboxRecyclerView)

        // Runs on every attach, so returning to this screen always triggers a fresh load.
        viewModel.getMessages()

        // Swiping an item away removes it and offers an undo before the delete is sent
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            // Dragging is not supported, so a move is always refused.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The callback only registers LEFT and RIGHT, so this check passes for every swipe
                // it receives.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                    // The position is read before removeItem, because removal shifts every later
                    // row up by one.
                    val adapterPosition = viewHolder.adapterPosition
                    val message = recyclerAdapter.getItem(adapterPosition)

                    recyclerAdapter.removeItem(adapterPosition, true)
                    // The removed message and its old index are kept together; swiping row 2 and
                    // tapping undo puts the message back at index 2.
                    deleteSnackbar(message, adapterPosition)
                }
            }

        }).attachToRecyclerView(inboxRecyclerView)
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val message = recyclerAdapter.getItem(position)
        if (message.read == 0)
            forceLoad = true

        // The numeric id is sent as a String both to the tracker and to the detail controller.
        val messageId = message.id.toString()
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat("event_inbox_item_clicked", messageId))
        baseActionListener?.pushController(InboxDetailController.newInstance(messageId))
    }

    private fun applyState(state: InboxListViewModel.State.MessageList) {
        // When no view is attached the state is dropped, so nothing touches the adapter or the
        // empty-state text.
        view?.let {
            recyclerAdapter.addItems(state.messageList)
            DhUtils.setViewVisibility(it.findViewById<TextView>(R.id.inboxTvEmptyState), state.showInboxEmptyState)
        }
    }

    private fun deleteSnackbar(message: Message, position: Int) {
        view?.let { view ->
            Snackbar.make(view, getString(R.string.inbox_list_delete_message), Snackbar.LENGTH_SHORT)
                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        // Undo re-adds the message locally and closes the bar with
                        // DISMISS_EVENT_ACTION; every other way of closing it (timeout, swipe, a
                        // newer snackbar) goes on to delete on the server.
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)

                            // Only delete on the server if the user did not tap undo
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
                                viewModel.deleteMessage(message.id)
                        }
                    })
                    .setAction(R.string.inbox_list_delete_undo) { recyclerAdapter.addItem(position, message, true) }
                    .show()
        }
    }

    companion object {
        const val TAG = "InboxListController"

        @JvmStatic
        fun newInstance(): InboxListController {
            // The controller takes no arguments, so it gets an empty bundle.
            return InboxListController(Bundle.EMPTY)
        }
    }
}
