/*
 * Shows an editable list of key/value rows and sends them as an FCM push through
 * DhFirebasePushTester, using the server key from the launch intent. The rows are seeded from
 * payloads passed in the intent, or with one blank row if there are none. The adapter owns the
 * rows and keeps them updated as the user types, and the activity reads them back only when Send
 * is tapped. The send runs on the scheduling that schedulerRx2 supplies, reports through a toast,
 * and its subscription is handed to lifecycleAutoDispose along with the current lifecycle state.
 */
package com.ixlato.lib.push.fcm.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.push.fcm.R
import com.ixlato.lib.push.fcm.api.DhFirebasePushTester
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.inject
import timber.log.Timber

class DhFirebaseTestPushActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const private val EXTRA_SERVER_KEY = "extra_server_key"
        const private val EXTRA_PAYLOADS = "extra_payloads"

        /**
         * Without payloads, onCreate finds no list extra and starts with a single empty row.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, serverKey: String): Intent {
            val intent = Intent(context, DhFirebaseTestPushActivity::class.java)
            intent.putExtra(EXTRA_SERVER_KEY, serverKey)

            return intent
        }

        @JvmStatic
        fun getLaunchIntent(context: Context, serverKey: String, payloads: ArrayList<DhFcmPayload>): Intent {
            val bundle = Bundle()
            // This literal equals EXTRA_PAYLOADS, which is the key onCreate reads back from
            // intent.extras.
            bundle.putParcelableArrayList("extra_payloads", payloads)

            val intent = Intent(context, DhFirebaseTestPushActivity::class.java)
            intent.putExtra(EXTRA_SERVER_KEY, serverKey)

            // putExtras merges the bundle into the intent that already holds the server key.
            return intent.putExtras(bundle)
        }
    }

    private val lifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)

    private val schedulerRx2 by inject<IObservableSchedulerRx2>()

    private lateinit var adapter: DhFirebaseTestPushAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var rvPushItems: RecyclerView

    /**
     * Read from the launch intent, and onClick dereferences it with !!, so Send requires the extra
     * to have been supplied.
     */
    private var serverKey: String? = null

    private var payloads: ArrayList<DhFcmPayload>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dh_fcm_test_activity)

        serverKey = intent.getStringExtra(EXTRA_SERVER_KEY)
        payloads = intent.extras?.getParcelableArrayList(EXTRA_PAYLOADS)

        val btnSend = findViewById<Button>(R.id.dhFcmTestActivityBtnSend)!!
        btnSend.setOnClickListener(this)

        val btnAdd = findViewById<Button>(R.id.dhFcmTestActivityBtnAdd)!!
        btnAdd.setOnClickListener(this)

        rvPushItems = findViewById(R.id.dhFcmTestActivityRecycler)!!
        rvPushItems.setHasFixedSize(true)

        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPushItems.layoutManager = linearLayoutManager

        adapter = DhFirebaseTestPushAdapter(this)
        rvPushItems.adapter = adapter

        // A missing or empty list still gets one blank row so there is a field to type into.
        // Otherwise the rows are added in intent order.
        if (payloads == null || payloads!!.size <= 0) {
            adapter.addItem(DhFcmPayload("", ""))
            adapter.notifyDataSetChanged()
        } else {
            for (index in 0..payloads!!.size - 1) {
                adapter.addItem(payloads!![index])
            }
        }
    }

    override fun onClick(view: View) {
        // Both buttons share this listener, so the clicked view is matched by id against each
        // button in turn.
        if (view.id == findViewById<Button>(R.id.dhFcmTestActivityBtnAdd)!!.id) {
            adapter.addItem(DhFcmPayload("", ""), true)
            // The new blank row is appended at index itemCount - 1, and scrolling there brings it
            // into view.
            rvPushItems.scrollToPosition(adapter.itemCount - 1)
        }

        if (view.id == findViewById<Button>(R.id.dhFcmTestActivityBtnSend)!!.id) {
            val currentPayload: ArrayList<DhFcmPayload>? = adapter.getItems() as ArrayList<DhFcmPayload>?
            val data = mutableMapOf<String, String>()

            if (currentPayload != null && currentPayload.size > 0) {
                for (index in 0..currentPayload.size - 1) {
                    // Rows are keyed by parameters, so the last duplicate wins. For example, rows
                    // (a,1) and (a,2) send {a=2}, and a blank row adds an empty key.
                    data.put(currentPayload[index].parameters, currentPayload[index].payload)
                }
            }

            // The callbacks capture the application context rather than the activity for their
            // toasts.
            val context: Context = applicationContext
            // The completable is composed with schedulerRx2's scheduling before subscribing.
            // Success and error each log through Timber and show a short toast.
            val disposable = DhFirebasePushTester.sendFcmPush(context, serverKey!!, data)
                    .compose(schedulerRx2.scheduleCompletable())
                    .subscribe(
                            Action {
                                Timber.d(
                                    "Success sending push message result ")
                                Toast.makeText(context, "Success sending push message result ", Toast.LENGTH_SHORT).show()
                            },
                            Consumer<Throwable> {
                                Timber.e(it, "Error sending push message")
                                Toast.makeText(context, "Error sending push message", Toast.LENGTH_SHORT).show()
                            }
                    )

            addDisposable(disposable)
        }
    }


    /**
     * Registers the subscription together with the lifecycle's current state, leaving
     * RxLifecycleAutoDispose to decide when to dispose it.
     */
    private fun addDisposable(disposable: Disposable) {
        lifecycleAutoDispose.add(disposable, lifecycle.currentState)
    }
}
