package com.ixlato.nationwide.ui.home.family.views.inbox

/**
 * Posted on Rx2Bus when the unread count may have changed (the family tab starts again).
 */
object HomeInboxUpdateCountEvent
