package com.telvelio.migo.server;

/** Brands: types, search, results, tours. */
final class BrandApis {
    private BrandApis() {
    }

    static void register(MigoServer s) {
    }
}
