// Stand-in for the Baidu map SDK's PoiResult (the stand-in only does indoor searches).
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
