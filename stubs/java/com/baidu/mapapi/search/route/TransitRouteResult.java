// Stand-in for the Baidu map SDK's TransitRouteResult (the stand-in only plans indoor walks).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
