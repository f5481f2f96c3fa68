package com.telvelio.migo.server;

/** Markets: find, details, comments, guide. */
final class MarketApis {
    private MarketApis() {
    }

    static void register(MigoServer s) {
    }
}
