/*
 * Declares a singleton with no members, carrying nothing but its own identity.
 */
package com.ixlato.nationwide.ui.home.family.views.urgent

object HomeUrgentRequestLocationEvent
