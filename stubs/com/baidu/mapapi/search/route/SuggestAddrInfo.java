// Stand-in for the Baidu Search SDK's address suggestions of an ambiguous route (a type only here).
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
