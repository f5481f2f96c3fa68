// Stand-in for the Baidu map SDK's PoiIndoorOption.
package com.baidu.mapapi.search.poi;

public class PoiIndoorOption {
    String bid;
    String keyword;

    public PoiIndoorOption poiIndoorBid(String bid) {
        this.bid = bid;
        return this;
    }

    public PoiIndoorOption poiIndoorWd(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
