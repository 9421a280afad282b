package com.dalterex.app.core.fw.llmgr;

/** The in-car screen (daping) link service; running once the car screen is linked. */
public class LlService {
    private volatile boolean running;

    public boolean isRunning() {
        return running;
    }
}
