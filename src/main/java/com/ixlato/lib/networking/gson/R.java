package com.ixlato.lib.networking.gson;

public final class R {
    private R() {}
}
