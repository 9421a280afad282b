package com.dalterex.app.core.modules.skin.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Server state of one AI task: its place in the queue, or its start time and expected length (s). */
public class AiTaskInfo {
    public int lineupNum;
    public long startTime;
    public long expectDuration;

    /** Expected end as HH:mm. */
    public String expectTimeStr() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(startTime + expectDuration * 1000L));
    }

    /** Share of the expected time already passed, 0..99. */
    public int getAiProcessProgress() {
        if (expectDuration <= 0) {
            return 0;
        }
        long passed = System.currentTimeMillis() - startTime;
        return (int) Math.max(0, Math.min(99, passed * 100 / (expectDuration * 1000L)));
    }
}
