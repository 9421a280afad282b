/*
 * Registers the pages of the "app" host in the routerBeanMap inherited from ModuleRouterImpl. Each
 * entry maps a key of the default scheme plus "://app/" plus a path to a RouterBean that names the
 * Activity class to open. Every bean gets an empty description. Only user_info carries a page
 * interceptor; all other routes get an empty interceptor list.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.dalterex.app.custom.papago.PPGAddTireCarActivity;
import com.dalterex.app.custom.spedal.CameraConnectGuideActivity;
import com.dalterex.app.device.bt.search.BtSearchActivity;
import com.dalterex.app.pdf.LocalPDFPreviewActivity;
import com.dalterex.app.phone.track.GPSSportRecordActivity;
import com.dalterex.app.ui.activity.AlbumSimpleActivity;
import com.dalterex.app.ui.activity.AppAboutActivity;
import com.dalterex.app.ui.activity.AppFeedbackOptionActivity;
import com.dalterex.app.ui.activity.AppMessageActivity;
import com.dalterex.app.ui.activity.AppPolicyActivity;
import com.dalterex.app.ui.activity.AppSettingActivity;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.ImageEditActivity;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.NewUserIntroActivity;
import com.dalterex.app.ui.activity.OfflineGoogleMapActivity;
import com.dalterex.app.ui.activity.UserInfoActivity;
import com.dalterex.app.ui.activity.UserLoginActivity;
import com.dalterex.app.ui.activity.UserVerifyActivity;
import com.dalterex.app.ui.activity.VideoEditActivity;
import com.dalterex.app.ui.activity.VideoShareActivity;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.RouterGeneratedAnno;
import com.xiaojinzi.component.bean.PageInterceptorBean;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

/**
 * @see RouterGeneratedAnno
 */
@Keep
@ComponentGeneratedAnno
@RouterGeneratedAnno
public final class AppRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The parent's initMap runs first, and the puts below then add to routerBeanMap.
        super.initMap();
        String sh = Component.getConfig().getDefaultScheme();
        // A single variable is reused, but each block assigns a new RouterBean before filling it,
        // so no two keys share a bean.
        RouterBean route = null;
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(LocalPDFPreviewActivity.class);
        // A capacity-0 list is still an empty, growable list; here it means the route has no page
        // interceptors.
        route.setPageInterceptors(new ArrayList<>(0));
        // Keys are unique map entries, so putting a path a second time would replace the earlier
        // bean for that path.
        routerBeanMap.put(sh + "://app/local_pdf_preview", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AppMessageActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/app_message", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AppSettingActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/app_setting", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(VideoShareActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/local_video_share", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(UserLoginActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/user_login", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AppPolicyActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/app_policy", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(MainActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/main", route);
        // user_info is guarded by the "user_login" page interceptor
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(UserInfoActivity.class);
        // Capacity 1 fits the single interceptor added next. The add must follow
        // setPageInterceptors so that getPageInterceptors returns this new list.
        route.setPageInterceptors(new ArrayList<>(1));
        // The interceptor is identified by the string "user_login", with 0 as its first
        // constructor argument, and not by a class reference.
        route.getPageInterceptors().add(new PageInterceptorBean(0,"user_login"));
        routerBeanMap.put(sh + "://app/user_info", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AlbumSimpleActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/select_album", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(GPSSportRecordActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/gps_sport_record", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AppAboutActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/app_about", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(UserVerifyActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/user_verify", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(VideoEditActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/local_video_edit", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(NewUserIntroActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/new_user", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(PPGAddTireCarActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        // This path holds a dot, "activity.add_tire_car", unlike the other paths. Callers must use
        // the exact string, because the key is matched as written.
        routerBeanMap.put(sh + "://app/activity.add_tire_car", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(AppFeedbackOptionActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/app_feedback", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(OfflineGoogleMapActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/offline_google", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(ImageEditActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/local_image_edit", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(BtSearchActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/bt_search", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CameraPreviewActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        // Route paths do not follow class names. For example, device_preview opens
        // CameraPreviewActivity and device_list opens CameraListActivity, so callers must use the
        // path strings registered here.
        routerBeanMap.put(sh + "://app/device_preview", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(LocalAlbumActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/local_album", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CameraListActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/device_list", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CameraConnectGuideActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://app/device_guide", route);
    }

    @Override
    public String getHost() {
        // The returned host matches the "app" segment built into every key above. Changing one
        // without the other would leave keys under a different host.
        return "app";
    }

}
