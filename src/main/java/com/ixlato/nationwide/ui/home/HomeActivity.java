/*
 * Hosts the four-tab home pager with a start-side navigation drawer and acts as the callback
 * target for its pages. onCreate builds the drawer around FragmentDrawer, may show a rating
 * dialog, and starts a push registration check. On a fresh start it also selects the stored
 * default tab. Page changes recolor the tab indicator and send a tab event; reaching the MyChart
 * tab may launch a springboard activity, once until the next pause. While started, it listens on
 * the default EventBus for the drawer's close event.
 */
package com.ixlato.nationwide.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.drawer.DhBaseDrawer;
import com.ixlato.lib.component.drawer.DhDrawerFragment;
import com.ixlato.lib.component.drawer.DhDrawerHelper;
import com.ixlato.lib.component.ui.DhBaseActivityPager;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.milton.setu.EpicIntentProvider;
import com.ixlato.lib.push.fcm.DhFcmHelper;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.analytics.TabClickAnalytic;
import com.ixlato.nationwide.analytics.drawer.DrawerClickEvent;
import com.ixlato.nationwide.analytics.myChart.MyChartLoginViewed;
import com.ixlato.nationwide.analytics.myChart.MyChartSpringboardViewed;
import com.ixlato.nationwide.ui.drawer.FragmentDrawer;
import com.ixlato.nationwide.ui.home.doc.HomeFragmentFindADoc;
import com.ixlato.nationwide.ui.home.family.HomeFamilyFragment;
import com.ixlato.nationwide.ui.home.locations.HomeLocationsFragment;
import com.ixlato.nationwide.ui.home.mychart.MyChartLoginFragment;
import com.ixlato.nationwide.utils.PreferenceUtils;
import com.ixlato.nationwide.widget.RatingDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

public class HomeActivity extends DhBaseActivityPager implements HomeActionListener, MyChartLoginFragment.LoginActionListener {
    /**
     * These positions must match the order in which getPagerItems adds the pages: family,
     * locations, find a doc, MyChart.
     */
    public static final int POS_FAMILY = 0;
    public static final int POS_LOCATIONS = 1;
    public static final int POS_DOC = 2;
    public static final int POS_MY_CHART = 3;
    public static final String MYCHART_SPRINGBOARD = "mychart_springboard";

    private Dialog mRattingDialog;
    private int mColorFamily;
    private int mColorDoc;
    private int mColorMyChart;
    private int mColorLocations;
    /**
     * Set after the springboard is launched and cleared in onPause, so reselecting the MyChart tab
     * does not launch it twice while the activity stays resumed.
     */
    private boolean mLaunchedMyChart = false;
    private EpicIntentProvider epicIntentProvider;
    private DhBaseDrawer mDrawer;

    public HomeActivity(){
        // The provider is fetched from Koin when the activity object is created, before onCreate.
        epicIntentProvider=KoinJavaComponent.get(EpicIntentProvider.class);
    }

    public static Intent getLaunchIntent(Context context, boolean clearTask) {

        final Intent intent = new Intent(context, HomeActivity.class);
        if(clearTask) {
            // With clearTask, any existing task is cleared and HomeActivity starts as the root of
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Colors are read before super.onCreate so they are already set for getPagerItems and
        // onPageChanged, which use them.
        mColorFamily = ContextCompat.getColor(this, R.color.home_family_tab);
        mColorDoc = ContextCompat.getColor(this, R.color.home_find_a_doc_tab);
        mColorLocations = ContextCompat.getColor(this, R.color.home_locations_tab);
        mColorMyChart = ContextCompat.getColor(this, R.color.home_mychart_tab);
        super.onCreate(savedInstanceState);

        DhDrawerHelper drawerHelper = new DhDrawerHelper(this, getToolbarHelper());
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final DhDrawerFragment drawerFragment = new DhDrawerFragment(this, R.id.drawer_container, new Function0<Fragment>() {
            @Override
            public Fragment invoke() {
                return FragmentDrawer.newInstance();
            }
        }, FragmentDrawer.TAG, Gravity.START, new DhBaseDrawer.DhDrawerListener() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }
        });
        // The drawer fragment is kept as mDrawer so the close event can shut it, and the helper is
        // handed to the toolbar helper, where onBackPressed looks it up.
        drawerHelper.onPostCreate(drawerLayout, drawerFragment, null, null);
        mDrawer = drawerFragment;
        getToolbarHelper().setDrawerHelper(drawerHelper);
        handleRattingDialog();
        sendPushToken();
        if(savedInstanceState == null) {
           // Only on a fresh start: the stored default position picks the tab. getTabAt returns
           // null for an index out of range, in which case no tab is selected here.
           TabLayout.Tab tab = getTabLayout().getTabAt(PreferenceUtils.getDefaultHomeScreenPosition(getApplicationContext()));
           if(tab != null) {
               getTabLayout().selectTab(tab);
           }
        }
    }

    private void sendPushToken() {
        new DhFcmHelper(getApplicationContext()).performFcmRegistrationCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop; registering the same subscriber again without it would
        // make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The drawer's title image and its survey link post the close event; it is taken while this
     * screen is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DrawerClickEvent event) {
        if (event.event == DrawerClickEvent.EVENT_CLOSE_DRAWER) {
            mDrawer.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here lets the springboard launch again when the MyChart tab is next
        // selected after the user returns.
        mLaunchedMyChart = false;
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        // Each tab title is colored with its page's color, and the add order defines the POS_
        // constants.
        List<DhViewPagerItemFragment> pages = new ArrayList<>(4);

        pages.add(new DhViewPagerItemFragment(
                setSpanColor(getString(R.string.home_tab_my_family), mColorFamily),
                HomeFamilyFragment.newInstance())
        );
        pages.add(new DhViewPagerItemFragment(
                setSpanColor(getString(R.string.home_tab_locations), mColorLocations),
                HomeLocationsFragment.newInstance())
        );
        pages.add(new DhViewPagerItemFragment(
                setSpanColor(getString(R.string.home_tab_doc), mColorDoc),
                HomeFragmentFindADoc.newInstance())
        );
        pages.add(new DhViewPagerItemFragment(
                setSpanColor(getString(R.string.home_tab_login), mColorMyChart),
                MyChartLoginFragment.newInstance())
        );

        return pages;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.home_activity;
    }

    private CharSequence setSpanColor(String tab, int color) {
        SpannableString spannableString = new SpannableString(tab);
        // The span covers the whole title, e.g. 0 to 9 for "Locations"; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either end uncolored.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, tab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onPageChanged(int position) {
        int color;
        // Each known position sets its indicator color and sends a tab analytics event with the
        // position. Any other position uses the MyChart color and sends nothing.
        if(position == POS_FAMILY) {
            color = mColorFamily;
            DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(position));
        } else if(position == POS_LOCATIONS) {
            color = mColorLocations;
            DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(position));
        } else if(position == POS_DOC) {
            color = mColorDoc;
            DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(position));
        } else if(position == POS_MY_CHART) {
            color = mColorMyChart;
            DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(position));


            // A non-null springboard intent starts that activity. Through onLoggedIntoMyChart, it
            // also moves the pager to the family page and sets the flag. A null intent leaves the
            // login page showing and records that it was viewed.
            if(!mLaunchedMyChart) {
                Intent intent = epicIntentProvider.getSpringboardIntent().getItem();

                if (intent != null) {
                    DhTrackerSingleton.INSTANCE.sendEvent(new MyChartSpringboardViewed());
                    startActivity(intent);
                    onLoggedIntoMyChart();
                } else {
                    DhTrackerSingleton.INSTANCE.sendEvent(new MyChartLoginViewed());
                }
            }
        } else {
            color = mColorMyChart;
        }
        getTabLayout().setSelectedTabIndicatorColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the rating dialog's window from outliving the activity.
        if(mRattingDialog != null) {
            mRattingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        DhDrawerHelper drawerHelper = getToolbarHelper().getDrawerHelper();
        // The drawer helper gets the first chance at Back. The default handling runs only when
        // there is no helper or the helper does not consume the event.
        if(drawerHelper == null || !drawerHelper.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleIntent(Intent intent, Fragment fragment, int action) {
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult with action as the request code.
        fragment.startActivityForResult(intent, action);
    }

    @Override
    public void showFullScreenLoading(boolean show) {
        DhUtils.setViewVisibility(getLoadingFullScreen(), show);
    }

    @Override
    public void onDeviceAuthed() {
        sendPushToken();
    }

    @Override
    public void onLoggedIntoMyChart() {
        // Jumps to the first page without animation. It then marks the springboard as launched, so
        // the MyChart branch of onPageChanged skips it until onPause.
        getViewPager().setCurrentItem(0, false);
        mLaunchedMyChart = true;
    }

    private void handleRattingDialog() {
        if(PreferenceUtils.showRatingDialog(getApplicationContext())) {
            // The dismiss callback reads mRattingDialog, which is assigned just after this, hence
            // the null check.
            RatingDialog content = new RatingDialog(this, new RatingDialog.OnDissmissListener() {
                @Override
                public void onRattingDialogDismissed() {
                    if(mRattingDialog != null) {
                        mRattingDialog.dismiss();
                    }
                }
            });
            mRattingDialog = new AlertDialog.Builder(this)
                    .setView(content)
                    .show();
            mRattingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bd_alert_hummingbird);
        }
    }
}
