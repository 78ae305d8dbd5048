// Stand-in for the Baidu map SDK's CoordType (not served here): the coordinate frame the app names.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
