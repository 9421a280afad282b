/* Stand-in for the W18 DV tool SDK (not served): the camera-control handle the facade hands out. */
package com.lanterel.api;

public interface DVCtrlApi {
}
