package com.telvelio.migo.server;

/** Home tab, its lists and card pages. */
final class HomeApis {
    private HomeApis() {
    }

    static void register(MigoServer s) {
    }
}
