package com.dalterex.app.core.libs.map.model;

/** The kind of map picture: the street map or the satellite one. */
public enum MapViewType {
    NORMAL,
    SATELLITE
}
