package appservice;

import android.content.Context;

import login.WechatLoginUseCase;

/**
 * The app's third-party login service (ServiceManager), for modules outside the app package.
 */
public interface ThirdLoginService {
    WechatLoginUseCase getWechatLoginUserCase(Context context);
}
