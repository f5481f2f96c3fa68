package com.telvelio.migo.server;

/** The market map. */
final class MapApis {
    private MapApis() {
    }

    static void register(MigoServer s) {
    }
}
