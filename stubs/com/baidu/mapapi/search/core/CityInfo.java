// Stand-in for the Baidu Search SDK's suggested city of an ambiguous POI search.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
