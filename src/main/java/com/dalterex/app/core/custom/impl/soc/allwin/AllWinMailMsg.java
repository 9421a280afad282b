package com.dalterex.app.core.custom.impl.soc.allwin;

import com.dalterex.app.core.custom.api.AbsApi;

/**
 * The events an Allwinner camera pushes ({"event": n, "value": ...}) and the command whose reply
 * carries the same state: 1 SD card state, 2 recording state, 3 microphone, 4 cameras attached,
 * 5 files changed.
 */
public enum AllWinMailMsg {
    SDCARD_CHANGED(1, AbsApi.DEV_SDCARD_STATUS_QUERY),
    RECORD_CHANGED(2, AbsApi.Media_Record_GetStatus),
    MIC_CHANGED(3, AbsApi.Config_QUERY_Voice_Microphone),
    CAMERA_CHANGED(4, AbsApi.Media_Play_GetCameraNum),
    FILES_CHANGED(5, AbsApi.Album_Event_FileList);

    public final int event;
    public final AbsApi api;

    AllWinMailMsg(int event, AbsApi api) {
        this.event = event;
        this.api = api;
    }

    /** The message of this event number, or null for an event the app does not handle. */
    public static AllWinMailMsg fromEvent(int event) {
        for (AllWinMailMsg m : values()) {
            if (m.event == event) return m;
        }
        return null;
    }
}
