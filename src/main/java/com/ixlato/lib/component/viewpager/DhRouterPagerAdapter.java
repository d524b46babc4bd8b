/*
 * Backs a Conductor view pager with a list of titled controllers. The page count and each page
 * title come from the list, and each page's router gets the controller at its position as its
 * root. The list is stored as passed, not copied, so it must keep its size and order while the
 * pager uses it.
 */
package com.ixlato.lib.component.viewpager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;

import java.util.List;

public class DhRouterPagerAdapter extends RouterPagerAdapter {
    private List<DhViewPagerItemController> items;

    public DhRouterPagerAdapter(Controller host, List<DhViewPagerItemController> items) {
        super(host);
        this.items = items;
    }

    @Override
    public void configureRouter(@NonNull Router router, int position) {
        // A root is set only on a router that has none, so a router that already has a root keeps
        // its stack instead of being given a second one.
        if (!router.hasRootController()) {
            DhViewPagerItemController item = items.get(position);
            router.setRoot(RouterTransaction.with(item.getController()));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
