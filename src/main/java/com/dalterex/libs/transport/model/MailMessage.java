package com.dalterex.libs.transport.model;

import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONObject;

/** A message a camera pushed to the app: the camera and the JSON body (null when the body had none). */
public class MailMessage {
    public Device device;
    public int status;
    public String body;
    public JSONObject json;
}
