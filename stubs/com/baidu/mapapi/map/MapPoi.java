// Stand-in for the Baidu Map SDK's map POI (a type only: the stand-in map shows no POIs).
package com.baidu.mapapi.map;

public final class MapPoi {
}
