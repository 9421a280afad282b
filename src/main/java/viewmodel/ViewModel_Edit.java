package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;

import aitask.AiTaskState;
import data.Result;

/**
 * The photo editor's AI-template task. publishResult submits the edited photo; its steps arrive as AiTaskState
 * in getTaskResult(). No AI task service is reachable from this program (the account server offers the template
 * list only), so a submitted task ends at once as failed (state 5).
 */
public class ViewModel_Edit extends ViewModel {
    private final MutableLiveData<Result> taskResult = new MutableLiveData<>();
    private ImageEditIntentInfo intentInfo;

    public void setIntentInfo(ImageEditIntentInfo intentInfo) {
        this.intentInfo = intentInfo;
    }

    public LiveData<Result> getTaskResult() {
        return taskResult;
    }

    /** Submits path (width x height px) to the template the editor was opened for. */
    public void publishResult(String path, int width, int height) {
        taskResult.setValue(new Result(new AiTaskState(0, 0, null)));
        taskResult.setValue(new Result(new AiTaskState(5, 0, null)));
    }
}
