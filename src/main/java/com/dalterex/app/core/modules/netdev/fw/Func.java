package com.dalterex.app.core.modules.netdev.fw;

/**
 * VIP functions; code is the name the server lists in VIPPermissionInfo.func.
 */
public enum Func {
    VIP_AR("ar"),
    VIP_AR_SKIN("ar_skin"),
    VIP_PAN("pan"),
    VIP_TIME_LINE("time_line"),
    VIP_GPS_ASSISTANT("gps_assistant"),
    VIP_VIDEO_OVERLAY("video_overlay"),
    VIP_3D_MAP_OVERLAY("3d_map_overlay");

    public final String code;

    Func(String code) {
        this.code = code;
    }
}
