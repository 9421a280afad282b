package com.dalterex.app.core.libs.maps.modle;

/** The map SDK a map view draws with. */
public enum MapType {
    BAIDU
}
