package com.ixlato.lib.analytics.tracker;

public final class R {
    private R() {}
}
