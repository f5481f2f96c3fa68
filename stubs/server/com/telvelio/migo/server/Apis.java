// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

/** Registers every area's calls. */
final class Apis {
    private Apis() {
    }

    static void registerAll(MigoServer server) {
        SharedApis.register(server);
        SearchApis.register(server);
        AccountApis.register(server);
        MineApis.register(server);
        HomeApis.register(server);
        MarketApis.register(server);
        MapApis.register(server);
        ShopApis.register(server);
        BrandApis.register(server);
        FindApis.register(server);
    }
}
