package com.telvelio.migo.server;

/** Registers every area's calls; each area's issue adds its own. */
final class Apis {
    private Apis() {
    }

    static void registerAll(MigoServer server) {
        SearchApis.register(server);
        AccountApis.register(server);
        MineApis.register(server);
    }
}
