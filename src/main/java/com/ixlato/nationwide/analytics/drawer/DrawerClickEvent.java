/*
 * Holds a single drawer event code, normally one of the integer constants declared below.
 */
package com.ixlato.nationwide.analytics.drawer;

public class DrawerClickEvent {

    //Events
    public static final int EVENT_DRAWR_OPEN = 10;
    public static final int EVENT_DRAWER_CLOSE = 20;
    public static final int EVENT_OPEN_DRAWER = 30;
    public static final int EVENT_CLOSE_DRAWER = 40;

    /**
     * Event that occurred
     */
    public int event;

    /**
     * The code is stored as given; nothing checks that it matches a declared constant.
     */
    public DrawerClickEvent(int event){
        this.event = event;
    }
}
