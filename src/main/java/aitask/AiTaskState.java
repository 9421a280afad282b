package aitask;

import com.dalterex.app.core.modules.skin.model.AiTaskInfo;

/** A step of an AI task: 0 submitting, 1 uploading (progress %), 2 queued, 3 processing (task info), 5 failed, 6 done. */
public class AiTaskState {
    private final int status;
    private final int progress;
    private final AiTaskInfo taskInfo;

    public AiTaskState(int status, int progress, AiTaskInfo taskInfo) {
        this.status = status;
        this.progress = progress;
        this.taskInfo = taskInfo;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public AiTaskInfo getTaskInfo() {
        return taskInfo;
    }
}
