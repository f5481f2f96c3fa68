package com.telvelio.migo.server;

/** Shops: find, details, comments, branches. */
final class ShopApis {
    private ShopApis() {
    }

    static void register(MigoServer s) {
    }
}
