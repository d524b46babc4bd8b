/*
 * Connects a view model's four Rx streams (state, navigation, alerts and loading) to an Android
 * screen, and turns navigation flows into platform actions. `bindViewModel` makes one subscription
 * per stream and sends each emission to a callback or delegate. Its subscriptions go either to a
 * lifecycle-aware auto-dispose helper or to a CompositeDisposable that the caller owns. Each
 * `mvvmFlowHandler` variant matches the flow's type, performs the action with the host it has, and
 * returns true for a known flow or false so the caller can handle it another way. The test helpers
 * merge the same four streams into one observer, and the relay helpers push snackbar and toast
 * alerts.
 */
package com.ixlato.lib.mvvm

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegate
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.ui.DhFragmentAnimation
import com.ixlato.lib.component.utils.context
import com.ixlato.lib.component.utils.popOrFinishActivity
import com.ixlato.lib.component.utils.showAllowingStateLoss
import com.ixlato.lib.loading.delegate.LoadingManagerDelegate
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.TestObserver
import kotlin.reflect.KFunction2

/**
 * Emits a snackbar alert with literal text to the relay's current subscribers. A PublishRelay
 * keeps nothing, so an alert sent before anyone subscribes is lost.
 */
fun PublishRelay<Alert<*>>.snackbar(message: CharSequence) {
    this.accept(Alert.SnackbarMessage(message))
}

/**
 * Same as the text overload, but the alert carries a string resource id, which is resolved
 * wherever the alert is displayed.
 */
fun PublishRelay<Alert<*>>.snackbar(@StringRes messageResId: Int) {
    this.accept(Alert.SnackbarMessage(messageResId))
}

/**
 * Toast counterpart of `snackbar`. It has the same no-replay behaviour, since it also goes through
 * the PublishRelay.
 */
fun PublishRelay<Alert<*>>.toast(message: CharSequence) {
    this.accept(Alert.ToastMessage(message))
}

fun PublishRelay<Alert<*>>.toast(@StringRes messageResId: Int) {
    this.accept(Alert.ToastMessage(messageResId))
}

/**
 * Records every emission of the four streams in one TestObserver. State is deduplicated just as in
 * `bindViewModel`, so if state A is emitted twice and then B, only A and B are recorded. The
 * returned observer must be kept, because it is the only way to reach the recorded values.
 */
@CheckReturnValue
fun <S : Mvvm.State> DhBaseViewModel<S>.assertValues(): TestObserver<Any> =
    Observable.merge(
        stateObservable.distinctUntilChanged(),
        navigationObservable,
        alertObservable,
        loadingObservable
    ).test()

/**
 * Calls the assertion with each recorded value and its index. It throws when nothing was recorded,
 * so a test over an empty stream fails instead of passing with zero checks.
 */
@CheckReturnValue
fun TestObserver<Any>.assertValues(assertion: (Int, Any) -> Unit) =
    if (values().isEmpty()) {
        throw IllegalArgumentException("Error there are no values to assert, make sure the TestObserver is actually triggered")
    } else {
        values().forEachIndexed(assertion)
    }

/**
 * Only logs the error. The subscription that failed is already terminated by Rx, so later
 * emissions of that stream are not delivered.
 */
fun mvvmDefaultError(throwable: Throwable) {
    timber.log.Timber.e(throwable, "An error occurred in Mvvm subscription! message: ${throwable.message}")
}

/**
 * Passes the loading type and show flag to the loading manager unchanged.
 */
fun mvvmDefaultLoading(loadingManager: LoadingManagerDelegate, loading: Mvvm.Loading) {
    loadingManager.toggleLoading(loading.type, loading.show)
}

/**
 * Sends every alert kind (snackbar, toast or other) to the same `displayError` call.
 */
fun mvvmDefaultAlert(alertDelegate: AlertHandlerDelegate, alert: Alert<*>) {
    alertDelegate.displayError(alert)
}

/**
 * Makes four independent subscriptions, so an error on one stream ends only that stream. Each
 * subscription is registered with the lifecycle state read at binding time, so where in the
 * lifecycle this is called decides what the helper receives. `onState` and `onFlow` are
 * crossinline because they run inside the subscribe lambdas. `onLoading` and `onAlert` must be
 * function references with the delegate as their first parameter.
 */
inline fun <reified S : Mvvm.State> LifecycleOwner.bindViewModel(
    alertDelegate: AlertHandlerDelegate,
    loadingManager: LoadingManagerDelegate,
    scheduler: IObservableSchedulerRx2,
    rxLifecycleAutoDispose: RxLifecycleAutoDispose,
    viewModel: DhBaseViewModel<out S>,
    noinline onError: (Throwable) -> Unit = ::mvvmDefaultError,
    onLoading: KFunction2<LoadingManagerDelegate, Mvvm.Loading, Unit> = ::mvvmDefaultLoading,
    onAlert: KFunction2<AlertHandlerDelegate, Alert<*>, Unit> = ::mvvmDefaultAlert,
    crossinline onState: (state: S) -> Unit,
    crossinline onFlow: (Mvvm.Flow) -> Unit
) {

    // `distinctUntilChanged` compares consecutive states with `equals`, so `onState` runs only
    // when the state actually changes. The other three streams are not filtered, so repeated
    // alerts or flows are each delivered.
    viewModel.stateObservable
        .distinctUntilChanged()
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onState(it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { rxLifecycleAutoDispose.add(it, lifecycle.currentState) }

    // Every navigation flow reaches `onFlow`. Nothing here checks whether it was handled.
    viewModel.navigationObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onFlow.invoke(it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { rxLifecycleAutoDispose.add(it, lifecycle.currentState) }


    // The alert delegate is passed into `onAlert`, so a custom handler decides how the delegate is
    // used.
    viewModel.alertObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onAlert.invoke(alertDelegate, it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { rxLifecycleAutoDispose.add(it, lifecycle.currentState) }


    // Loading events are forwarded one-to-one to `onLoading` together with the loading manager.
    viewModel.loadingObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onLoading.invoke(loadingManager, it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { rxLifecycleAutoDispose.add(it, lifecycle.currentState) }

}

/**
 * Same four subscriptions as the LifecycleOwner version, but they are added to the caller's
 * CompositeDisposable. The caller must clear it, for example when the view detaches. If the
 * composite is already disposed, `add` disposes each new subscription at once, so nothing is
 * delivered.
 */
inline fun <reified S : Mvvm.State> ViewGroup.bindViewModel(
    alertDelegate: AlertHandlerDelegate,
    loadingManager: LoadingManagerDelegate,
    scheduler: IObservableSchedulerRx2,
    compositeDisposable: CompositeDisposable,
    viewModel: DhBaseViewModel<out S>,
    noinline onError: (Throwable) -> Unit = ::mvvmDefaultError,
    onLoading: KFunction2<LoadingManagerDelegate, Mvvm.Loading, Unit> = ::mvvmDefaultLoading,
    onAlert: KFunction2<AlertHandlerDelegate, Alert<*>, Unit> = ::mvvmDefaultAlert,
    crossinline onState: (state: S) -> Unit,
    crossinline onFlow: (Mvvm.Flow) -> Unit
) {

    viewModel.stateObservable
        .distinctUntilChanged()
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onState(it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { compositeDisposable.add(it) }

    viewModel.navigationObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onFlow.invoke(it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { compositeDisposable.add(it) }

    viewModel.alertObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onAlert.invoke(alertDelegate, it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { compositeDisposable.add(it) }

    viewModel.loadingObservable
        .compose(scheduler.schedule())
        .subscribe({
            // onNext
            onLoading.invoke(loadingManager, it)
        }, {
            // onError
            onError.invoke(it)
        })
        .let { compositeDisposable.add(it) }

}


/**
 * Returns true for every listed flow type, even when nothing happens because the activity or the
 * action listener is null. It returns false only for flow types not listed here.
 */
@Suppress("UNUSED_VARIABLE")
fun Controller.mvvmFlowHandler(
    baseActionListener: DhBaseActionListener?,
    flow: Mvvm.Flow
): Boolean {
    return when (flow) {
        is FlowActivity -> {
            val launchIntent = flow.getLaunchIntent(context)
            // Zero or negative request code starts the activity without expecting a result.
            if (flow.getRequestCode() > 0) {
                startActivityForResult(launchIntent, flow.getRequestCode())
            } else {
                startActivity(launchIntent)
            }
            // The transition is applied only when both animations are set; a single one is
            // ignored. It runs after the start call, which is when `overridePendingTransition`
            // takes effect.
            if (flow.getInAnimation() != null && flow.getOutAnimation() != null) {
                activity?.overridePendingTransition(flow.getInAnimation()!!, flow.getOutAnimation()!!)
            }
            true
        }

        is FlowAlertDialog -> {
            // When the controller has no activity, the dialog is not created or shown, but the
            // flow still counts as handled.
            activity?.let {
                val dialog = flow.getAlertDialog(it)
                dialog.show()
            }

            true
        }

        is FlowController -> {
            // With a null listener the push is dropped silently.
            baseActionListener?.pushController(flow.getController(), flow.getPushChangeHandler(), flow.getPopChangeHandler())
            true
        }

        is FlowFragment -> {

            val animation: DhFragmentAnimation? = flow.getAnimation()
            val tag: String? = flow.getFragmentTag()

            // When the animation is null, only the tag is passed by name, so `pushFragment` falls
            // back to its default animation argument.
            when (animation) {
                null -> baseActionListener?.pushFragment(flow.getFragment(), tag = tag)
                else -> baseActionListener?.pushFragment(flow.getFragment(), animation, tag)
            }

            true
        }

        is FlowFragmentDialog -> {
            val dialogFragment: DialogFragment = flow.getFragment()
            // Requires the hosting activity to be a FragmentActivity; otherwise the cast throws.
            val fragmentManager: FragmentManager =
                    (activity as FragmentActivity).supportFragmentManager
            // The fallback tag is the dialog's simple class name, so two untagged dialogs of the
            // same class share one tag.
            val tag = flow.getFragmentTag() ?: dialogFragment::class.java.simpleName
            dialogFragment.showAllowingStateLoss(fragmentManager, tag)
            true
        }

        is FlowClose -> {

            run {
                val data: Parcelable? = flow.getData()
                val hasData = data != null
                val isFinishActivity = flow.finishActivity() == true
                val okStatus = if (flow.isOk()) {
                    Activity.RESULT_OK
                } else {
                    Activity.RESULT_CANCELED
                }

                // A result is set only when there is data. With isOk true and no data, RESULT_OK
                // is never set here, though the status still goes to `popOrFinishActivity` below.
                if (hasData) {
                    activity
                        ?.setResult(
                            okStatus,
                            Intent().putExtra(flow.getDataKey(), data)
                        )
                }

                // Either ends the whole activity or leaves the choice between popping and
                // finishing to `popOrFinishActivity`.
                if (isFinishActivity) {
                    activity?.finish()
                } else {
                    popOrFinishActivity(okStatus)
                }
            }

            true
        }

        is FlowActionWithActivity -> {
            // Returns early when there is no activity, so the action is skipped but the flow is
            // still reported as handled.
            val act: Activity = activity ?: return true
            flow.doAction(act)
            true
        }

        else -> false
    }
}

/**
 * Uses `requireContext` and `requireActivity`, which throw when the fragment is detached, where
 * the Controller version skips the action instead. Dialogs go on the child fragment manager, so
 * they belong to this fragment.
 */
fun Fragment.mvvmFlowHandler(
    baseActionListener: DhBaseActionListener?,
    flow: Mvvm.Flow
): Boolean {
    return when (flow) {
        is FlowActivity -> {
            val launchIntent = flow.getLaunchIntent(requireContext())
            if (flow.getRequestCode() > 0) {
                startActivityForResult(launchIntent, flow.getRequestCode())
            } else {
                startActivity(launchIntent)
            }
            if (flow.getInAnimation() != null && flow.getOutAnimation() != null) {
                requireActivity().overridePendingTransition(flow.getInAnimation()!!, flow.getOutAnimation()!!)
            }
            true
        }

        is FlowAlertDialog -> {
            val dialog = flow.getAlertDialog(requireActivity())
            dialog.show()

            true
        }

        is FlowController -> {
            baseActionListener?.pushController(flow.getController(), flow.getPushChangeHandler(), flow.getPopChangeHandler())
            true
        }

        is FlowFragment -> {

            val animation: DhFragmentAnimation? = flow.getAnimation()
            val tag: String? = flow.getFragmentTag()

            when (animation) {
                null -> baseActionListener?.pushFragment(flow.getFragment(), tag = tag)
                else -> baseActionListener?.pushFragment(flow.getFragment(), animation, tag)
            }

            true
        }

        is FlowFragmentDialog -> {
            val dialogFragment: DialogFragment = flow.getFragment()
            // Using the child manager ties the dialog to this fragment rather than to the
            // activity.
            val fragmentManager: FragmentManager = childFragmentManager
            val tag = flow.getFragmentTag() ?: dialogFragment::class.java.simpleName
            dialogFragment.showAllowingStateLoss(fragmentManager, tag)
            true
        }

        is FlowClose -> {

            run {
                val data: Parcelable? = flow.getData()
                val hasData = data != null
                val isFinishActivity = flow.finishActivity() == true
                val okStatus = if (flow.isOk()) {
                    Activity.RESULT_OK
                } else {
                    Activity.RESULT_CANCELED
                }

                if (hasData) {
                    activity
                        ?.setResult(
                            okStatus,
                            Intent().putExtra(flow.getDataKey(), data)
                        )
                }

                if (isFinishActivity) {
                    activity?.finish()
                } else {
                    // Pops when the activity's back stack has more than one entry, and finishes
                    // otherwise. With two entries the stack drops to one; with one entry the
                    // activity finishes instead of leaving an empty container. The activity must
                    // be a FragmentActivity.
                    if ((activity as FragmentActivity).supportFragmentManager.backStackEntryCount > 1) {
                        (activity as FragmentActivity).supportFragmentManager.popBackStack()
                    } else {
                        activity?.finish()
                    }
                }
            }

            true
        }

        is FlowActionWithActivity -> {
            // Same early return as the Controller version when the fragment has no activity.
            val act: Activity = activity ?: return true
            flow.doAction(act)
            true
        }

        else -> false
    }
}

/**
 * The activity is the receiver, so no null checks are needed. Dialogs go on its own support
 * fragment manager.
 */
@Suppress("UNUSED_VARIABLE")
fun AppCompatActivity.mvvmFlowHandler(
    baseActionListener: DhBaseActionListener?,
    flow: Mvvm.Flow
): Boolean {
    return when (flow) {
        is FlowActivity -> {
            val launchIntent = flow.getLaunchIntent(this)
            if (flow.getRequestCode() > 0) {
                startActivityForResult(launchIntent, flow.getRequestCode())
            } else {
                startActivity(launchIntent)
            }
            if (flow.getInAnimation() != null && flow.getOutAnimation() != null) {
                overridePendingTransition(flow.getInAnimation()!!, flow.getOutAnimation()!!)
            }
            true
        }

        is FlowAlertDialog -> {
            val dialog = flow.getAlertDialog(this)
            dialog.show()

            true
        }

        is FlowController -> {
            baseActionListener?.pushController(flow.getController(), flow.getPushChangeHandler(), flow.getPopChangeHandler())
            true
        }

        is FlowFragment -> {

            val animation: DhFragmentAnimation? = flow.getAnimation()
            val tag: String? = flow.getFragmentTag()

            when (animation) {
                null -> baseActionListener?.pushFragment(flow.getFragment(), tag = tag)
                else -> baseActionListener?.pushFragment(flow.getFragment(), animation, tag)
            }

            true
        }

        is FlowFragmentDialog -> {
            val dialogFragment: DialogFragment = flow.getFragment()
            val fragmentManager: FragmentManager = supportFragmentManager
            val tag = flow.getFragmentTag() ?: dialogFragment::class.java.simpleName
            dialogFragment.showAllowingStateLoss(fragmentManager, tag)
            true
        }

        is FlowClose -> {

            // Unlike the other variants, the activity finishes whatever `finishActivity()`
            // returns.
            run {
                val data: Parcelable? = flow.getData()
                val hasData = data != null
                val okStatus = if (flow.isOk()) {
                    Activity.RESULT_OK
                } else {
                    Activity.RESULT_CANCELED
                }

                if (hasData) {
                    this
                        .setResult(
                            okStatus,
                            Intent().putExtra(flow.getDataKey(), data)
                        )
                }

                // Runs after `setResult`, so the result set above reaches the caller.
                finish()
            }

            true
        }

        is FlowActionWithActivity -> {
            flow.doAction(this)
            true
        }

        else -> false
    }
}

/**
 * The activity is passed in rather than looked up from the view, and every activity-based action
 * goes through it.
 */
@Suppress("UNUSED_VARIABLE")
fun ViewGroup.mvvmFlowHandler(
    activity: AppCompatActivity,
    baseActionListener: DhBaseActionListener?,
    flow: Mvvm.Flow
): Boolean {
    return when (flow) {
        is FlowActivity -> {
            val launchIntent = flow.getLaunchIntent(activity)
            if (flow.getRequestCode() > 0) {
                activity.startActivityForResult(launchIntent, flow.getRequestCode())
            } else {
                activity.startActivity(launchIntent)
            }
            if (flow.getInAnimation() != null && flow.getOutAnimation() != null) {
                activity.overridePendingTransition(flow.getInAnimation()!!, flow.getOutAnimation()!!)
            }
            true
        }

        is FlowAlertDialog -> {
            val dialog = flow.getAlertDialog(activity)
            dialog.show()

            true
        }

        is FlowController -> {
            baseActionListener?.pushController(flow.getController(), flow.getPushChangeHandler(), flow.getPopChangeHandler())
            true
        }

        is FlowFragment -> {

            val animation: DhFragmentAnimation? = flow.getAnimation()
            val tag: String? = flow.getFragmentTag()

            when (animation) {
                null -> baseActionListener?.pushFragment(flow.getFragment(), tag = tag)
                else -> baseActionListener?.pushFragment(flow.getFragment(), animation, tag)
            }

            true
        }

        is FlowFragmentDialog -> {
            val dialogFragment: DialogFragment = flow.getFragment()
            val fragmentManager: FragmentManager =
                (activity as FragmentActivity).supportFragmentManager
            val tag = flow.getFragmentTag() ?: dialogFragment::class.java.simpleName
            dialogFragment.showAllowingStateLoss(fragmentManager, tag)
            true
        }

        is FlowClose -> {

            run {
                val data: Parcelable? = flow.getData()
                val hasData = data != null
                // A close flow without the finish flag only sets a result (when there is data) and
                // does not navigate back, because the view has no back stack of its own here.
                val isFinishActivity = flow.finishActivity() == true
                val okStatus = if (flow.isOk()) {
                    Activity.RESULT_OK
                } else {
                    Activity.RESULT_CANCELED
                }

                if (hasData) {
                    activity.setResult(
                        okStatus,
                        Intent().putExtra(flow.getDataKey(), data)
                    )
                }

                // When the flag is false, nothing is closed, yet the flow is still reported as
                // handled.
                if (isFinishActivity) {
                    activity.finish()
                }
            }

            true
        }

        is FlowActionWithActivity -> {
            flow.doAction(activity)
            true
        }

        else -> false
    }
}
