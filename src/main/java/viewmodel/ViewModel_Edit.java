package viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.skin.db.AiResultNao;
import com.dalterex.app.core.modules.skin.model.AiTaskInfo;

import org.json.JSONObject;

import aitask.AiTaskState;
import data.Result;

/**
 * The photo editor's AI-template task. publishResult submits the edited photo to the account server's AI task API
 * (AiResultNao) and follows the task until it is done or fails; its steps arrive as AiTaskState in getTaskResult().
 */
public class ViewModel_Edit extends ViewModel {
    /** Time between two queries of a submitted task. */
    public static final long POLL_MS = 1000;

    private final MutableLiveData<Result> taskResult = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ImageEditIntentInfo intentInfo;
    private volatile boolean cleared;

    public void setIntentInfo(ImageEditIntentInfo intentInfo) {
        this.intentInfo = intentInfo;
    }

    public LiveData<Result> getTaskResult() {
        return taskResult;
    }

    /** Submits path (width x height px) to the template the editor was opened for. */
    public void publishResult(String path, int width, int height) {
        taskResult.setValue(new Result(new AiTaskState(0, 0, null)));
        final String tplId = intentInfo == null || intentInfo.getAiTemplateInfo() == null ? null
                : intentInfo.getAiTemplateInfo().id;
        new Thread(() -> follow(tplId, path, width, height)).start();
    }

    private void follow(String tplId, String path, int width, int height) {
        final AiResultNao nao = DalterexSDK.getModule(AccountService.class).aiResultNao;
        post(1, null);
        final String taskId = nao.submitAiTask(tplId, path, width, height);
        if (taskId == null) {
            post(5, null);
            return;
        }
        post(2, null);
        while (!cleared) {
            final JSONObject task = nao.queryAiTask(taskId);
            final int status = task == null ? 3 : task.optInt("status", 3);
            if (status == 2 || status == 3) {
                post(status == 2 ? 6 : 5, null);
                return;
            }
            final AiTaskInfo info = new AiTaskInfo();
            info.lineupNum = task.optInt("lineupNum");
            info.startTime = task.optLong("startTime");
            info.expectDuration = task.optLong("expectDuration");
            post(3, info);
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void post(int status, AiTaskInfo info) {
        main.post(() -> taskResult.setValue(new Result(new AiTaskState(status, 0, info))));
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }
}
