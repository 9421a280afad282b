package popup;

import android.content.Context;

import com.dalterex.app.widget.pop.ImgAiEditLoadingPopup;

/** Shows the AI-task loading popup; it stays until the task ends or the user leaves through "view later". */
public final class LoadingPopupFactory {
    private LoadingPopupFactory() {
    }

    public static ImgAiEditLoadingPopup create(Context context) {
        ImgAiEditLoadingPopup popup = new ImgAiEditLoadingPopup(context);
        new E3.a_2.a_3(context).c(Boolean.FALSE).f(Boolean.FALSE).a(popup).L();
        return popup;
    }
}
