package com.telvelio.migo.server;

/** The find tab and videos. */
final class FindApis {
    private FindApis() {
    }

    static void register(MigoServer s) {
    }
}
