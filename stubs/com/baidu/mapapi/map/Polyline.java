// Stand-in for the Baidu Map SDK's polyline overlay (a type only here).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
