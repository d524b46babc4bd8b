/*
 * Pairs a page title with the Conductor controller shown for that page; the pager adapter reads
 * the controller as a router root and the title as the page title.
 */
package com.ixlato.lib.component.viewpager;

import com.bluelinelabs.conductor.Controller;

public class DhViewPagerItemController {
    private CharSequence title;
    private Controller controller;

    public DhViewPagerItemController(CharSequence title, Controller controller) {
        this.title = title;
        this.controller = controller;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Controller getController() {
        return controller;
    }
}
