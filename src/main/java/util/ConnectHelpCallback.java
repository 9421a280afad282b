package util;

/** Receives the option picked in the connect-help sheet (BottomConnectHelpDialog.GOTO_*). */
public interface ConnectHelpCallback {
    void onOptionSelected(int option);
}
