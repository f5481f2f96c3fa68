// Stand-in for the Baidu map SDK's BitmapDescriptor: nothing is decoded or drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
