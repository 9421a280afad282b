package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;

/** Recording state of a camera; previewResumeRecord marks a device that keeps recording in preview. */
public class DeviceRecordInfo implements Serializable {
    public boolean isStarted;
    public boolean previewResumeRecord;
}
