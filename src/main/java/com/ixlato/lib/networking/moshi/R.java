package com.ixlato.lib.networking.moshi;

public final class R {
    private R() {}
}
