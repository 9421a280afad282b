package panel;

/** The playback window: in the page, or full screen (landscape). */
public enum WindowStatus {
    STATUE_NORMAL, STATUE_FULL_SCREEN
}
