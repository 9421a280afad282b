package playercontrol;

/** The video window's size state: in the page, or full screen (landscape). */
public enum PlayWindowStatus {
    STATUE_NORMAL,
    STATUE_FULL_SCREEN
}
