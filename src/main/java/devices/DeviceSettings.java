package devices;

/** A camera's settings as one object (a copy of its params for a settings page). */
public class DeviceSettings {
}
