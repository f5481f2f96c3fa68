// Stand-in for the Baidu map SDK's PoiDetailResult (the stand-in only does indoor searches).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
