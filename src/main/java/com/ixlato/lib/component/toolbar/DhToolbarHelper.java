/*
 * Wraps the views of the shared toolbar layout so an activity can drive them through chained
 * calls. The constructor looks up the toolbar, divider, title, logo, progress bar and container,
 * then applies the app-wide defaults from DhToolbarProvider. Colors set through setToolbarColors
 * are kept in fields and re-applied to the container whenever the toolbar gains a child view.
 * Home-button presses go through onOptionsItemSelected, which asks the drawer helper first and
 * then the up listener stored by setNavigationSetAsUp. setToolbarAsSupportActionBar should run
 * before setNavigationSetAsUp, since the latter only changes the action bar if one is already set.
 */
package com.ixlato.lib.component.toolbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.bluelinelabs.conductor.Router;
import com.ixlato.lib.component.R;
import com.ixlato.lib.component.drawer.DhDrawerHelper;
import com.ixlato.lib.component.utils.DhUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class DhToolbarHelper {

    private AppCompatActivity activity;
    private Toolbar toolbar;
    private View divider;
    private TextView tvTitle;
    private ImageView ivLogo;
    private FrameLayout view;
    private SmoothProgressBar progress;
    /**
     * These color fields stay null until a color setter runs; the hierarchy listener in init only
     * re-applies colors once both the text and image colors are non-null.
     */
    private Integer toolbarNonDefaultColor;
    private Integer toolbarNonDefaultImageColor;
    private Integer toolbarNonDefaultTextColor;
    private Integer toolbarNonDefaultDividerColor;

    /**
     * Starts true, but onOptionsItemSelected also needs a non-null listener, which only
     * setNavigationSetAsUp provides.
     */
    private boolean isNavigationSetAsUp = true;
    private NavigationListener upNavigationListener;
    private DhDrawerHelper drawerHelper;


    public DhToolbarHelper(AppCompatActivity activity) {
        init(activity);
    }

    private void init(AppCompatActivity activity){
        this.activity = activity;

        toolbar = (Toolbar)activity.findViewById(R.id.dh_toolbar);
        divider = activity.findViewById(R.id.dh_toolbar_view_divider);
        tvTitle = (TextView)activity.findViewById(R.id.dh_toolbar_tv_title);
        ivLogo = (ImageView)activity.findViewById(R.id.dh_toolbar_iv_logo);
        progress = (SmoothProgressBar) activity.findViewById(R.id.dh_toolbar_progress);
        view = (FrameLayout)activity.findViewById(R.id.dh_include_toolbar_view);

        // All six views must exist in the activity layout; if any one is missing, construction
        // fails at once rather than with a null pointer later.
        boolean notFound = toolbar == null || divider == null ||
                tvTitle == null || ivLogo == null || progress == null || view == null;
        if (notFound)
            throw new IllegalStateException("Error you need to use the dh_include_toolbar when using this class");

        // The theme attribute is optional; if it resolves to no drawable, the logo keeps whatever
        // the layout gives it.
        Drawable toolbarLogo = DhUtils.getDrawableFromAttrs(activity, R.attr.dh_toolbar_logo);
        if (toolbarLogo != null)
            ivLogo.setImageDrawable(toolbarLogo);

        // Provider defaults are read once here, so changing them later does not affect helpers
        // that already exist.
        DhToolbarProvider toolbarProvider = DhToolbarProvider.getInstance();

        // Setup default listeners
        NavigationListener logoNavigationListener = toolbarProvider.getLogoNavigationListener();
        if (logoNavigationListener != null) setLogoNavigationListener(logoNavigationListener);

        // Setup styleListener if available
        DhToolbarProvider.StyleListener styleListener = toolbarProvider.getStyleListener();
        // The style listener gets the fully built helper, so it can call any setter, such as
        // setToolbarColors.
        if (styleListener != null) styleListener.updateToolbarStyle(activity, this);

        // The following makes sure that when a view is added (such as a menu item) it gets styled
        toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (toolbarNonDefaultTextColor != null && toolbarNonDefaultImageColor != null) {
                    // The whole container is recolored, not just the new child, so views nested
                    // inside it are also reached.
                    applyViewColors(view, toolbarNonDefaultTextColor, toolbarNonDefaultImageColor);
                }
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

    }


    public DhToolbarHelper setDrawerHelper(DhDrawerHelper drawerHelper){
        this.drawerHelper = drawerHelper;
        return this;
    }
    public DhDrawerHelper getDrawerHelper(){
        return drawerHelper;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
    public View getDivider() {
        return divider;
    }
    public TextView getTvTitle() {
        return tvTitle;
    }
    public ImageView getIvLogo() {
        return ivLogo;
    }
    public SmoothProgressBar getProgressView() {
        return progress;
    }
    public View getView(){
        return view;
    }



    /**
     * The built-in action bar title is hidden because the title is shown in tvTitle through
     * setTitle.
     */
    public DhToolbarHelper setToolbarAsSupportActionBar(){
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
        return this;
    }

    public DhToolbarHelper setNavigationIconAttrId(int drawableAttrId){
        Drawable drawable = DhUtils.getDrawableFromAttrs(activity, drawableAttrId);
        toolbar.setNavigationIcon(drawable);
        return this;
    }
    public DhToolbarHelper setNavigationIcon(int drawableId){
        toolbar.setNavigationIcon(drawableId);
        return this;
    }

    /**
     * The listener is stored even when no support action bar exists; only the home-as-up flag is
     * skipped then.
     */
    public DhToolbarHelper setNavigationSetAsUp(boolean showAsUp, NavigationListener listener){
        this.isNavigationSetAsUp = showAsUp;
        this.upNavigationListener = listener;

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(showAsUp);

        return this;
    }


    /// Progress


    public DhToolbarHelper showProgress(boolean show) {
        // Hiding always goes through, but showing while already visible returns early so the
        // animation is not restarted.
        if (show && progress.getVisibility() == View.VISIBLE)
            return this; // Halt unnecessary function call

        // INVISIBLE keeps the bar's layout space, so the toolbar does not shift when loading
        // toggles.
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        if (show) progress.progressiveStart();
        else progress.progressiveStop();

        return this;
    }

    public DhToolbarHelper stopAllLoading(){
        return showProgress(false);
    }


    /// Show Toolbar / Divider


    public DhToolbarHelper showToolbar(boolean show) {
        DhUtils.setViewVisibility(view, show);
        return this;
    }

    public DhToolbarHelper showDivider(boolean show) {
        DhUtils.setViewVisibility(divider, show);
        return this;
    }



    /// Logo / Title


    public DhToolbarHelper setLogoImageAttrId(int imageLogoAttrId) {
        Drawable drawable = DhUtils.getDrawableFromAttrs(activity, imageLogoAttrId);
        ivLogo.setImageDrawable(drawable);
        return this;
    }

    public DhToolbarHelper setLogoImage(int imageResId) {
        ivLogo.setImageResource(imageResId);
        return this;
    }

    public DhToolbarHelper setTitle(CharSequence title) {
        // Title and logo take turns: a null or empty title shows the logo, and any text shows the
        // title instead.
        boolean hasText = !TextUtils.isEmpty(title);

        tvTitle.setText(title);
        tvTitle.invalidate();

        DhUtils.setViewVisibility(ivLogo, !hasText);
        DhUtils.setViewVisibility(tvTitle, hasText);

        return this;
    }



    /// Color


    public DhToolbarHelper setToolbarColors(int backgroundColor, int toolbarImageIconColor, int toolbarTextColor) {
        // Stored so that child views added later, such as menu items, get the same colors through
        // the hierarchy listener.
        toolbarNonDefaultColor = backgroundColor;
        toolbarNonDefaultImageColor = toolbarImageIconColor;
        toolbarNonDefaultTextColor = toolbarTextColor;

        toolbar.setBackgroundColor(backgroundColor);
        applyViewColors(view, toolbarTextColor, toolbarImageIconColor);
        return this;
    }

    public DhToolbarHelper setToolbarDividerColor(int color) {
        toolbarNonDefaultDividerColor = color;
        divider.setBackgroundColor(color);
        return this;
    }

    /**
     * Walks the children of the given group. Text views get the text color and tinted compound
     * drawables, and image views other than the logo get a color filter.
     */
    private void applyViewColors(final ViewGroup view, final int toolbarTextColor, final int toolbarImageColor) {

        int childCount = view.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View childView = view.getChildAt(index);
            // Nested groups are recolored in a posted runnable with zero delay, so their subtree
            // is handled on a later pass of the message queue rather than in this loop.
            if (childView instanceof ViewGroup) {
                childView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyViewColors((ViewGroup)childView, toolbarTextColor, toolbarImageColor);
                    }
                }, 0);
            } else if (childView instanceof TextView) {
                TextView tv = (TextView)childView;
                tv.setTextColor(toolbarTextColor);
                applyTextViewDrawableColors(tv, toolbarImageColor);
            } else if (childView instanceof ImageView) {
                if (childView != ivLogo) { // The logo keeps its own colors
                    ImageView iv = (ImageView)childView;
                    iv.setColorFilter(toolbarImageColor);
                }
            }
        }
    }

    /**
     * Tints the left, top, right and bottom drawables of a text view with the image color.
     */
    private void applyTextViewDrawableColors(TextView tv, int toolbarImageColor) {

        // Handle compound drawables on a text view (such as in a popup menu for example)
        if (DhUtils.isMarshmallowOrGreater()) {
            // On Marshmallow and later a tint list is applied, which also covers drawables set
            // afterwards.
            TextViewCompat.setCompoundDrawableTintList(tv, ColorStateList.valueOf(toolbarImageColor));
        }else {
            // Older versions filter each drawable present now; null slots in the four-item array
            // are skipped.
            for (Drawable drawable : tv.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(toolbarImageColor, PorterDuff.Mode.SRC_IN));
                }
            }
        }

    }




    public DhToolbarHelper showToolbarDivider(boolean show) {
        DhUtils.setViewVisibility(divider, show);
        return this;
    }



    /**
     * The logo and the title share one click handler, and passing null clears both.
     */
    public DhToolbarHelper setLogoNavigationListener(final NavigationListener listener) {
        if (listener != null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before the listener runs, and the listener's return
                    // value is ignored here.
                    IBinder windowToken =  activity.getWindow().getDecorView().getApplicationWindowToken();
                    DhUtils.closeKeyboard(windowToken, activity);
                    listener.onPerformNavigation();
                }
            };
            ivLogo.setOnClickListener(onClickListener);
            tvTitle.setOnClickListener(onClickListener);
        } else {
            ivLogo.setOnClickListener(null);
            tvTitle.setOnClickListener(null);
        }
        return this;
    }




    public ActionMode startActionMode(ActionMode.Callback callback){
        return toolbar.startActionMode(callback);
    }


    /**
     * Handles only the home item. The drawer toggle is checked first, then the up listener if up
     * navigation is enabled. Returning false leaves the item to the caller, for example when the
     * up listener reports that it did not handle it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Check drawer toggle
            if (drawerHelper != null && drawerHelper.onOptionsItemSelected(item)){
                return true;
            }

            // Check navigation listener
            if (upNavigationListener != null && isNavigationSetAsUp) {
                boolean handled = upNavigationListener.onPerformNavigation();
                if (handled) return true;
            }

        }
        return false;
    }




    /**
     * Common input navigation listener for the different types of inputs
     */
    public interface NavigationListener {
        boolean onPerformNavigation();
    }

    /**
     * Default back navigation functionality for conductor router
     */
    public static class DefaultUpNavigationListenerConductor implements NavigationListener {

        private final AppCompatActivity activity;
        private final RouterProvider routerProvider;

        public DefaultUpNavigationListenerConductor(AppCompatActivity activity, RouterProvider routerProvider) {
            this.activity = activity;
            this.routerProvider = routerProvider;
        }

        @Override
        public boolean onPerformNavigation() {
            IBinder windowToken =  activity.getWindow().getDecorView().getApplicationWindowToken();
            DhUtils.closeKeyboard(windowToken, activity);

            // First check router, if it can't handle back, close the activity
            if (!routerProvider.getRouter().handleBack()) {
                activity.finish();
            }

            // Navigation is always handled here, either by the router or by finishing.
            return true;
        }

        public interface RouterProvider {
            Router getRouter();
        }

    }

    /**
     * Default back navigation functionality for support fragments
     */
    public static class DefaultUpNavigationListenerFragments implements NavigationListener {

        private final AppCompatActivity activity;

        public DefaultUpNavigationListenerFragments(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPerformNavigation() {
            IBinder windowToken =  activity.getWindow().getDecorView().getApplicationWindowToken();
            DhUtils.closeKeyboard(windowToken, activity);

            // With an empty back stack the activity finishes; otherwise exactly one entry is
            // popped synchronously.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
            return true;
        }


    }



}
