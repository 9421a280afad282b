package com.dalterex.libs.player;

/** Player settings shared by the players: isSupportCurPlayer 0 once the current player failed on the source. */
public final class PlayerConfig {
    public static volatile int isSupportCurPlayer = 1;

    private PlayerConfig() {
    }
}
