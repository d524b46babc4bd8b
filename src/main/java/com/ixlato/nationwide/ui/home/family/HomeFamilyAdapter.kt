/*
 * Drives the family Home screen list. getItemViewType maps each IHomeFamilyItem to one of the
 * ViewType codes, onCreateViewHolder turns that code into a holder built from either an inflated
 * layout or a custom view, and onBindViewHolder stores the item on the row as its tag. The adapter
 * is itself the click and long-click listener for rows and add-child buttons, so it resolves each
 * click later from that tag or from the button id. Results leave the adapter only through
 * OnItemClickListener, either as an Intent to launch or as a child id to delete, and login state
 * comes from AccountStorage.
 */
package com.ixlato.nationwide.ui.home.family

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.AccountActivity
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.home.HomeDividerItem
import com.ixlato.nationwide.ui.home.family.items.HomeAccountItem
import com.ixlato.nationwide.ui.home.family.items.HomeAnotherUrgentLocation
import com.ixlato.nationwide.ui.home.family.items.HomeBlogItem
import com.ixlato.nationwide.ui.home.family.items.HomeChildAdd
import com.ixlato.nationwide.ui.home.family.items.HomeChildEmpty
import com.ixlato.nationwide.ui.home.family.items.HomeChildItem
import com.ixlato.nationwide.ui.home.family.items.HomeClosestUrgentCare
import com.ixlato.nationwide.ui.home.family.items.HomeFacebookItem
import com.ixlato.nationwide.ui.home.family.items.HomeFavoritesItem
import com.ixlato.nationwide.ui.home.family.items.HomeFlutterItem
import com.ixlato.nationwide.ui.home.family.items.HomeHealthLibrary
import com.ixlato.nationwide.ui.home.family.items.HomeInboxItem
import com.ixlato.nationwide.ui.home.family.items.HomePediaCastItem
import com.ixlato.nationwide.ui.home.family.items.HomeTwitterItem
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem
import com.ixlato.nationwide.ui.home.family.items.SimpleSocialViewHolder
import com.ixlato.nationwide.ui.home.family.views.blog.HomeBlogView
import com.ixlato.nationwide.ui.home.family.views.child.HomeChildView
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxView
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterView
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentView

/**
 * Adapter for the items of the family Home screen
 */
class HomeFamilyAdapter(context: Context, private val listener: OnItemClickListener) :
        DhBaseRecyclerAdapter<IHomeFamilyItem, RecyclerView.ViewHolder>(context)
        , View.OnClickListener, View.OnLongClickListener
{
    // Login state is read from this only when holders are created and when clicks arrive, so a
    // CHILD_EMPTY or CHILD_ADD holder built before a login change keeps its old layout and button
    // visibility until RecyclerView creates a new one.
    private val accountStorage: AccountStorage by getKoin().inject()

    // Every call in this adapter passes sectionNeedsAuth as false.
    interface OnItemClickListener {
        fun onItemClicked(activityIntent: Intent, sectionNeedsAuth: Boolean)
        // Receives the id of a HomeChildItem whose row was long-pressed.
        fun onChildToDelete(id: String)
    }

    // getItemViewType and onCreateViewHolder must agree on these codes, and each code must be
    // unique. A code returned with no matching branch below makes onCreateViewHolder throw.
    interface ViewType
    {
        companion object {
            const val FAVORITES              = 1
            const val INBOX                  = 2
            const val CLOSEST_URGENT_CARE    = 3
            const val FIND_ANOTHER_LOCATION  = 4
            const val PEDIACAST              = 5
            const val FLUTTER                = 6
            const val BLOG_700               = 7
            const val FACEBOOK               = 8
            const val TWITTER                = 9
            const val CHILD_EMPTY            = 10
            const val CHILD_ADD              = 11
            const val CHILD_ITEM             = 12
            const val DIVIDER                = 13
            const val HEALTH_LIB             = 14
            const val ACCOUNT                = 15
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val holder: RecyclerView.ViewHolder =
            when (viewType) {
                // Layout-based holders are inflated through getInflatedView. INBOX,
                // CLOSEST_URGENT_CARE, BLOG_700, TWITTER and CHILD_ITEM instead wrap a custom view
                // built from context alone.
                ViewType.FAVORITES         -> HomeFavoritesItem.ViewHolder(getInflatedView(R.layout.home_family_favorites_recycler_item, parent))
                ViewType.INBOX             -> HomeInboxItem.ViewHolder(HomeInboxView(context))
                ViewType.CLOSEST_URGENT_CARE -> HomeClosestUrgentCare.ViewHolder(HomeUrgentView(context))
                ViewType.FIND_ANOTHER_LOCATION -> HomeAnotherUrgentLocation.ViewHolder(getInflatedView(R.layout.home_family_another_location_recycler_item,parent))
                // PEDIACAST, FLUTTER, FACEBOOK and HEALTH_LIB share one layout and differ only in
                // the method chained on SimpleSocialViewHolder, whose return value becomes the
                // holder.
                ViewType.PEDIACAST         -> SimpleSocialViewHolder(getInflatedView(R.layout.home_family_social_simple_recycler_item, parent)).pediacast()
                ViewType.FLUTTER           -> SimpleSocialViewHolder(getInflatedView(R.layout.home_family_social_simple_recycler_item, parent)).flutter()
                ViewType.BLOG_700          -> HomeBlogItem.ViewHolder(HomeBlogView(context))
                ViewType.FACEBOOK          -> SimpleSocialViewHolder(getInflatedView(R.layout.home_family_social_simple_recycler_item, parent)).facebook()
                ViewType.TWITTER           -> HomeTwitterItem.ViewHolder(HomeTwitterView(context))
                // The logged-in and logged-out variants are chosen once, at creation, not on each
                // bind.
                ViewType.CHILD_EMPTY       -> if(accountStorage.isLoggedIn)
                    HomeChildEmpty.ViewHolder(getInflatedView(R.layout.home_family_child_empty_logged_in_recycler_item, parent))
                else
                    HomeChildEmpty.ViewHolder(getInflatedView(R.layout.home_family_child_empty_logged_out_recycler_item, parent))
                // Both buttons report to this adapter's onClick. When logged in, INVISIBLE hides
                // the log-in button but keeps its space, and that button gets no click listener in
                // that case.
                ViewType.CHILD_ADD         -> getInflatedView(R.layout.home_family_child_add_recycler_item, parent).apply {
                    this.findViewById<Button>(R.id.homeFamilyChildAddBtnAddChild).setOnClickListener(this@HomeFamilyAdapter)
                    if(accountStorage.isLoggedIn){
                        this.findViewById<Button>(R.id.homeFamilyChildAddBtnLogIn).visibility = View.INVISIBLE
                    }else{
                        this.findViewById<Button>(R.id.homeFamilyChildAddBtnLogIn).visibility = View.VISIBLE
                        this.findViewById<Button>(R.id.homeFamilyChildAddBtnLogIn).setOnClickListener(this@HomeFamilyAdapter)
                    }

                }.let{ HomeChildAdd.ViewHolder(it) }
                ViewType.CHILD_ITEM        -> HomeChildItem.ViewHolder(HomeChildView(context))
                ViewType.DIVIDER           -> HomeDividerItem.ViewHolder(getInflatedView(R.layout.home_item_divider, parent))
                ViewType.HEALTH_LIB        -> SimpleSocialViewHolder(getInflatedView(R.layout.home_family_social_simple_recycler_item, parent)).healthLib()
                ViewType.ACCOUNT           -> HomeAccountItem.ViewHolder(getInflatedView(R.layout.home_account_recycler_item,parent))
                else                       -> throw IllegalStateException("Error no view holder for HomeFamilyAdapter for the viewType: "+viewType)
            }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val item = getItem(position)
        // The tag is the only link from a clicked view back to its item, and it is rewritten on
        // every bind because recycled holders show different positions.
        holder.itemView.tag = item
        // Empty-child rows get no row click from here, so their content handles any taps itself.
        if(holder.itemViewType != ViewType.CHILD_EMPTY)
            holder.itemView.setOnClickListener(this)

        when(holder){
            is HomeChildItem.ViewHolder -> {
                with(item)
                {
                    // This guard keeps the cast from failing. A HomeChildItem.ViewHolder is only
                    // created around a HomeChildView, so it normally passes.
                    if(item is HomeChildItem && holder.itemView is HomeChildView) {
                        (holder.itemView as HomeChildView).setChild(item.child)
                    }
                }
                // Only child rows accept long clicks, which feed the delete path in onLongClick.
                holder.itemView.setOnLongClickListener(this)
            }
            is HomeDividerItem.ViewHolder -> holder.setupFamily(item as HomeDividerItem)
            else -> {
            }
        }

    }

    // With attachToRoot false, parent only supplies layout params and RecyclerView attaches the
    // view itself.
    private fun getInflatedView(layoutRes: Int, parent: ViewGroup): View
    {
        return inflater.inflate(layoutRes, parent, false)
    }

    // An unmatched item falls back to the base adapter's value. Unless that value equals one of
    // the ViewType codes, onCreateViewHolder will throw IllegalStateException for it.
    override fun getItemViewType(position: Int): Int
    {
        val item = getItem(position)
        return when (item) {
            is HomeFavoritesItem -> ViewType.FAVORITES
            is HomeInboxItem -> ViewType.INBOX
            is HomeClosestUrgentCare -> ViewType.CLOSEST_URGENT_CARE
            is HomeAnotherUrgentLocation -> ViewType.FIND_ANOTHER_LOCATION
            is HomePediaCastItem -> ViewType.PEDIACAST
            is HomeFlutterItem -> ViewType.FLUTTER
            is HomeBlogItem -> ViewType.BLOG_700
            is HomeFacebookItem -> ViewType.FACEBOOK
            is HomeTwitterItem -> ViewType.TWITTER
            is HomeChildEmpty -> ViewType.CHILD_EMPTY
            is HomeChildAdd -> ViewType.CHILD_ADD
            is HomeChildItem -> ViewType.CHILD_ITEM
            is HomeDividerItem -> ViewType.DIVIDER
            is HomeHealthLibrary -> ViewType.HEALTH_LIB
            is HomeAccountItem -> ViewType.ACCOUNT
            else -> super.getItemViewType(position)
        }
    }

    // These checks do not exclude one another. A button click is handled by its id, and the tag
    // step then runs too, but it acts only if the clicked view itself carries an IHomeFamilyItem
    // tag. onBindViewHolder sets that tag on row roots, not on their buttons.
    override fun onClick(v: View)
    {
        //Two launch buttons on the add child view
        if (v.id == R.id.homeFamilyChildAddBtnAddChild){
            // Add child opens the create-child screen when logged in and the account screen with
            // flag true otherwise. The log-in button below opens the account screen with flag
            // false.
            if(accountStorage.isLoggedIn){
                listener.onItemClicked(ChildProfileActivity.getLaunchIntentCreate(context),false)
            }
            else{
                listener.onItemClicked(AccountActivity.getLaunchIntent(context,true),false)
            }
        }

        if(v.id == R.id.homeFamilyChildAddBtnLogIn){
            listener.onItemClicked(AccountActivity.getLaunchIntent(context,false),false)
        }

        val tag = v.tag
        if (tag != null && tag is IHomeFamilyItem)
        {
            // The item decides the destination. A null intent makes the click do nothing, and the
            // application context is passed rather than the adapter's context.
            val actIntent = tag.getLaunchIntent(context.applicationContext)
            actIntent?.apply { listener.onItemClicked(this,false) }
        }
    }

    override fun onLongClick(v: View): Boolean
    {
        val tag = v.tag
        // Returning true consumes the long press for child rows. Any other view returns false, so
        // normal long-click handling continues.
        if (tag != null && tag is HomeChildItem){
            listener.onChildToDelete(tag.id)
            return true
        }

        return false
    }
}
