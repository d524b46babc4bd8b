/*
 * Supplies one Conductor router per pager page, rooting each router at the page controller of the
 * slide at that position.
 */
package com.ixlato.lib.ohio.ui.page

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide

class DhOhioPagerAdapter(
    host: Controller,
    val items: List<DhOhioBaseSlide>?
): RouterPagerAdapter(host) {
    override fun configureRouter(router: Router, position: Int) {
        // configureRouter can run again for a router that already shows a page, so the root is set
        // only the first time.
        if (!router.hasRootController()) {
            items?.get(position)?.pageController?.let {
                router.setRoot(RouterTransaction.with(it))
            }
        }
    }

    override fun getCount(): Int = items?.size ?: 0

}
