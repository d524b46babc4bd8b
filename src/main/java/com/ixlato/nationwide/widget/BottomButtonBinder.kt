/*
 * Drives a bottom bar of up to three text buttons for one kind of listing. Physicians and
 * locations get contact, directions and bookmark; services get bookmark only; internal locations
 * get bookmark plus contact. The constructor runs one setup, chosen by type, which sets
 * visibility, labels, icons and click listeners once. Callers then hand in the item through a
 * setter, which stores it for the listeners and queries the bookmarks database to paint the
 * bookmark icon. Bookmark toggles and status queries are Rx subscriptions collected in one
 * composite, and onDestroy disposes them and releases the activity.
 */
package com.ixlato.nationwide.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.NationwideSingleton
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.Group
import com.ixlato.nationwide.data.InternalLocation
import com.ixlato.nationwide.data.Item
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.data.NWService
import com.ixlato.nationwide.data.Physician
import com.ixlato.nationwide.model.Model
import com.ixlato.nationwide.model.db.NchSqlBriteUtils
import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Binds the three-button bottom bar (two dividers between them) for one Type. Buttons and their
 * visibility are set once at construction from type; the item is supplied later through the setX
 * methods.
 */
class BottomButtonBinder(v: View, private var activity: Activity?, val type: BottomButtonBinder.Type) {

    /**
     * Selects which buttons are visible and which icon family shows the bookmark state.
     */
    enum class Type {LOCATIONS, PHYSICIANS, SERVICES, INTERNAL_LOCATIONS}

    private val btnOne: TextView = v.findViewById(R.id.bottomButtonThreeTvOne)
    private val btnTwo: TextView = v.findViewById(R.id.bottomButtonThreeTvTwo)
    private val btnThree: TextView = v.findViewById(R.id.bottomButtonThreeTvThree)
    private val dividerOneTwo: View = v.findViewById(R.id.bottomButtonThreeViewDividerTwo)
    private val dividerTwoThree: View = v.findViewById(R.id.bottomButtonThreeViewDividerThree)

    /**
     * Created lazily on the first subscription and cleared by onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Last bookmark state delivered by a query or toggle, starting false; the toggle's error
     * handler reads it to choose its message.
     */
    private var isBookmarked: Boolean = false
    /**
     * The item the click listeners act on; it is null until a setter runs, and while it is null
     * every listener does nothing.
     */
    private var item: Item? = null

    /**
     * Bookmarks database taken from the app singleton at construction and shared by the status
     * query and the toggle.
     */
    private val db: BriteDatabase = NationwideSingleton.getInstance().dbBookmarks

    /**
     * The when covers every enum value, so each binder gets exactly one layout with labels and
     * listeners for its visible buttons.
     */
    init{
        when(type){
            BottomButtonBinder.Type.PHYSICIANS -> setupPhysician()
            BottomButtonBinder.Type.LOCATIONS -> setupLocations()
            BottomButtonBinder.Type.SERVICES -> setupService()
            BottomButtonBinder.Type.INTERNAL_LOCATIONS -> setupInternalLocation()
        }

    }

    /**
     * Sets the label, left icon and listener of one button and returns this, so a setup can chain
     * the button calls after a visibility call; the two methods below do the same for the other
     * buttons.
     */
    private fun setupBtnOne(titleRes:Int, iconRes:Int, listener:View.OnClickListener):BottomButtonBinder{
        btnOne.setOnClickListener(listener)
        btnOne.setText(titleRes)
        btnOne.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0)
        return this
    }

    private fun setupBtnTwo(titleRes:Int, iconRes:Int, listener:View.OnClickListener):BottomButtonBinder{
        btnTwo.setOnClickListener(listener)
        btnTwo.setText(titleRes)
        btnTwo.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0)
        return this
    }

    private fun setupBtnThree(titleRes:Int, iconRes:Int, listener:View.OnClickListener):BottomButtonBinder{
        btnThree.setOnClickListener(listener)
        btnThree.setText(titleRes)
        btnThree.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0)
        return this
    }

    /**
     * Three-button layout: contact, directions, bookmark. Listeners read item at click time, so a
     * later setter changes what they act on without rebinding.
     */
    private fun setupLocations(): BottomButtonBinder {
        return setupThree()
                .setupBtnOne(R.string.emergency_btn_bottom_one, R.drawable.ic_bottom_phone_location, View.OnClickListener {
                    item?.let {
                        // activity is cast to a nullable Context, so after onDestroy the dialog
                        // helper receives null.
                        Model.showContactDialog(activity as Context?, it, Model.TYPE_LOCATION)
                    }
                })
                .setupBtnTwo(R.string.emergency_btn_bottom_two, R.drawable.ic_bottom_mapping_location, View.OnClickListener {
                    item?.let {
                        Model.showDirectionsDialog(activity as Context?, it, null, Model.TYPE_LOCATION)
                    }
                })
                .setupBtnThree(R.string.emergency_btn_bottom_three, R.drawable.ic_bottom_favorite_location, View.OnClickListener {
                    item?.let {
                        // The bookmark button passes itself so the toggle result can swap its own
                        // icon.
                        startBookmarkTask(it, btnThree)
                    }
                })
    }

    /**
     * Same layout as locations, differing only in icons and the type constant handed to the
     * dialogs.
     */
    private fun setupPhysician(): BottomButtonBinder {
        return setupThree()
                .setupBtnOne(R.string.emergency_btn_bottom_one, R.drawable.ic_bottom_phone_physician, View.OnClickListener {
                    item?.let {
                        Model.showContactDialog(activity as Context?, it, Model.TYPE_PHYSICIAN)

                    }
                })
                .setupBtnTwo(R.string.emergency_btn_bottom_two, R.drawable.ic_bottom_mapping_physician, View.OnClickListener {
                    item?.let {
                        Model.showDirectionsDialog(activity as Context?, it, null, Model.TYPE_PHYSICIAN)
                    }
                })
                .setupBtnThree(R.string.emergency_btn_bottom_three, R.drawable.ic_bottom_favorite_physician, View.OnClickListener {
                    item?.let {
                        startBookmarkTask(it, btnThree)
                    }
                })
    }

    /**
     * Single-button layout whose only action is bookmarking, which is why setService and setGroup
     * query status against btnOne.
     */
    private fun setupService(): BottomButtonBinder {
        return setupOne()
                .setupBtnOne(R.string.emergency_btn_bottom_three, R.drawable.ic_bottom_favorite_physician, View.OnClickListener {
                    item?.let {
                        startBookmarkTask(it, btnOne)
                    }
                })
    }

    /**
     * Two buttons, with bookmark first and contact second, so the bookmark status lands on btnOne
     * here, unlike in the three-button layouts.
     */
    private fun setupInternalLocation(): BottomButtonBinder {

        return setupTwo()
                .setupBtnOne(R.string.emergency_btn_bottom_three, R.drawable.ic_bottom_favorite, View.OnClickListener {
                    item?.let {
                        startBookmarkTask(it, btnOne)
                    }
                })
                .setupBtnTwo(R.string.emergency_btn_bottom_one, R.drawable.ic_bottom_phone, View.OnClickListener {
                    item?.let {
                        // The contact dialog is given a new NWLocation built here, not the bound
                        // item; the item only decides whether the click does anything.
                        Model.showContactDialog(activity as Context?, NWLocation("Main Campus").apply { phone = "(555) 555-0100" }, Model.TYPE_LOCATION)

                    }
                })
    }


    /**
     * Shows every button and divider, so this layout does not depend on the views' initial
     * visibility.
     */
    private fun setupThree(): BottomButtonBinder {
        DhUtils.setViewVisibility(btnTwo, true)
        DhUtils.setViewVisibility(dividerOneTwo, true)
        DhUtils.setViewVisibility(btnThree, true)
        DhUtils.setViewVisibility(dividerTwoThree, true)

        return this
    }

    /**
     * Only hides the third button and its divider and never shows anything again. Visibility stays
     * correct because each binder runs exactly one setup, chosen by type.
     */
    private fun setupTwo(): BottomButtonBinder {
        DhUtils.setViewVisibility(dividerTwoThree, false)
        DhUtils.setViewVisibility(btnThree, false)

        return this
    }

    /**
     * Hides both dividers and the second and third buttons, leaving only btnOne.
     */
    private fun setupOne(): BottomButtonBinder {
        DhUtils.setViewVisibility(dividerOneTwo, false)
        DhUtils.setViewVisibility(btnTwo, false)
        DhUtils.setViewVisibility(dividerTwoThree, false)
        DhUtils.setViewVisibility(btnThree, false)

        return this
    }

    /**
     * Stores the new state in the field before swapping the icon, picking the filled or outline
     * drawable from the icon family for this binder's type; SERVICES reuses the physician family,
     * matching the icon set in setupService.
     */
    private fun setBookmarkStatus(textView: TextView, isBookmarked: Boolean) {
        this.isBookmarked = isBookmarked
        when(type){
            BottomButtonBinder.Type.PHYSICIANS ->{
                if(isBookmarked) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorited_physician, 0, 0, 0)
                }else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorite_physician, 0, 0, 0)
                }
            }
            BottomButtonBinder.Type.LOCATIONS -> {
                if(isBookmarked) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorited_location, 0, 0, 0)
                }else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorite_location, 0, 0, 0)
                }
            }
            BottomButtonBinder.Type.SERVICES -> {
                if(isBookmarked) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorited_physician, 0, 0, 0)
                }else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorite_physician, 0, 0, 0)
                }
            }
            BottomButtonBinder.Type.INTERNAL_LOCATIONS -> {
                if(isBookmarked) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorited, 0, 0, 0)
                }else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bottom_favorite, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Each setter replaces item and, when it is non-null, queries the bookmark status for the
     * button that holds the bookmark action. A null clears item without a query, so the icon keeps
     * its previous drawable. Physicians and locations use btnThree.
     */
    fun setPhysician(physician: Physician?){
        item = physician
        physician?.let {
            startIsBookmarkedTask(it, btnThree)
        }
    }

    fun setLocation(location: NWLocation?){
        item = location
        location?.let {
            startIsBookmarkedTask(it, btnThree)
        }
    }

    /**
     * Services, groups and internal locations use btnOne, matching the layouts where bookmark is
     * the first button.
     */
    fun setService(service: NWService?){
        item = service
        service?.let {
            startIsBookmarkedTask(it, btnOne)
        }
    }

    fun setGroup(group: Group?){
        item = group
        group?.let {
            startIsBookmarkedTask(it, btnOne)
        }
    }

    fun setInternalLocation(location: InternalLocation?){
        item = location
        location?.let {
            startIsBookmarkedTask(it, btnOne)
        }
    }

    /**
     * Requires activity to be non-null, so a toggle can only start before onDestroy; the toasts
     * use the application context.
     */
    private fun startBookmarkTask(item: Item, textView: TextView){
        val context = activity!!.applicationContext

        // The emitted Boolean is treated as the state after the toggle. True paints the filled
        // icon and shows the saved message; false paints the outline icon and shows the deleted
        // message.
        val disposable = NchSqlBriteUtils.toggleBookmarkItem(context, db, item)
                .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
                .subscribe ({ isBookmarked ->
                    setBookmarkStatus(textView, isBookmarked)
                    val message = if (isBookmarked) context.getString(R.string.bookmarks_saved) else context.getString(R.string.bookmarks_deleted)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }, { throwable ->
                    Timber.e(throwable, "Error bookmarking item")
                    // The error callback has no result, so this reads the field. If the last known
                    // state was bookmarked, the failed toggle was a removal and the not-deleted
                    // message shows; otherwise the generic error message shows. The icon stays
                    // unchanged either way.
                    if (isBookmarked) {
                        Toast.makeText(context, R.string.bookmarks_not_deleted, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, R.string.bookmarks_error, Toast.LENGTH_SHORT).show()
                    }
                })
        addToDisposables(disposable)

    }

    /**
     * Paints the bookmark icon from the stored state; errors are only logged, leaving the icon at
     * its current drawable.
     */
    private fun startIsBookmarkedTask(item: Item, textView: TextView){
        val disposable = NchSqlBriteUtils.isItemBookmarked(db, item)
                .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
                .subscribe({ isBookmarked ->
                    setBookmarkStatus(textView, isBookmarked)
                }, { throwable -> Timber.e(throwable, "Error searching glossary") })
        addToDisposables(disposable)
    }

    /**
     * Disposes pending subscriptions before dropping the activity, so their callbacks no longer
     * update the views.
     */
    fun onDestroy(){
        unsubscribe()
        activity = null
    }

    /**
     * The first subscription creates the composite, and later ones are added to it.
     */
    private fun addToDisposables(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable(disposable)
        } else {
            compositeDisposable?.add(disposable)
        }
    }

    private fun unsubscribe() {
        compositeDisposable?.also {
            // clear disposes every held subscription but keeps the composite usable, so a setter
            // or click after onDestroy can still add to it.
            it.clear()
        }
    }
}
