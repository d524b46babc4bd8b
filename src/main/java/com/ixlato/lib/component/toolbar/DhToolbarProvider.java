/*
 * Holds app-wide toolbar defaults in one eagerly created instance: a logo navigation listener and
 * a style listener. Each DhToolbarHelper reads both once during construction, so they must be set
 * before the helpers are created.
 */
package com.ixlato.lib.component.toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class DhToolbarProvider {

    private static final DhToolbarProvider sInstance = new DhToolbarProvider();

    private DhToolbarHelper.NavigationListener logoNavigationListener;
    private StyleListener styleListener;

    private DhToolbarProvider(){}
    public static DhToolbarProvider getInstance(){ return sInstance; }



    public DhToolbarHelper.NavigationListener getLogoNavigationListener() { return logoNavigationListener; }
    public StyleListener getStyleListener() { return styleListener; }

    /**
     * Passing null removes the default, and helpers built afterwards leave the logo and title
     * without click handlers.
     */
    public DhToolbarProvider setLogoListenerNavigationListener(DhToolbarHelper.NavigationListener listener) {
        logoNavigationListener = listener;
        return this;
    }

    public DhToolbarProvider setStyleListener(StyleListener listener) {
        styleListener = listener;
        return this;
    }



    /**
     * Allows a default way to style the toolbar
     */
    public interface StyleListener {
        /**
         * Called from the helper's setup after the views are found and the logo listener is
         * applied, but before the child-added coloring listener is attached.
         */
        void updateToolbarStyle(AppCompatActivity activity, DhToolbarHelper helper);
    }



}
