/*
 * Marks services header items as simple recycler items that can be parcelled.
 */
package com.ixlato.nationwide.ui.locations.info.adapter.interfaces

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface ServicesHeaderItemInterface : IDhSimpleRecyclerItem, Parcelable
