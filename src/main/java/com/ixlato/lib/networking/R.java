package com.ixlato.lib.networking;

public final class R {
    private R() {
    }
}
