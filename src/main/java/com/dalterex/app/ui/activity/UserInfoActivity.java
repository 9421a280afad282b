/*
 * Shows the account service's current user as a profile screen and lets the user change avatar,
 * nickname, sex, city and signature, log out or delete the account, and pull WeChat profile data.
 * onCreate finds the views, then loads the user and binds every field from it. Each edit picked in
 * a dialog goes to runUserUpdateTask with an action code. That task changes the shared user
 * object, saves it through userNao off the main thread, and rebinds the views on success. Avatar
 * and WeChat sync first do their own background work (file upload, third-party fetch).
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.StringUtils;

import D7.ImagePicker;

import async.AsyncTaskRunner;
import task.BackgroundTask;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.IpAddress;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.cloud.service.CloudService;
import com.dalterex.app.core.modules.netdev.fw.EventType;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.dalterex.base.widget.dialogs.UserInputDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.yalantis.ucrop.util.FileUtils;

import utils.ImageUtils;

import app.dialog.WechatAuthHelper;

import helper.DialogFactory;
import helper.ImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import dialog.ConfirmDialog;

@RouterAnno(
        host = "app"
        , path = "user_info"
        , interceptorNames = "user_login"
)
public class UserInfoActivity extends BaseActivity {
    /**
     * Same object as the account service's user, not a copy, so background tasks change it in
     * place and the bind methods read those changes.
     */
    private User user;
    private UserNao userNao;
    //
    private ImagePicker imagePicker;
    //
    private ConfigTableView nicknameView;
    private ConfigTableView sexView;
    private ConfigTableView cityView;
    private ConfigTableView signView;
    private EditText signEdit;
    private TextView accountView;
    private ImageView avatarView;
    //
    private CloudService cloudService;


    /**
     * initViews must run before initData, because initData calls bindUserInfo, which writes into
     * the views initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The second argument is true only when the title string resource is non-empty.
        initTitleBar(0, StringUtils.isEmpty(getString(R.string.nav_title_user_info)) ?
                false : true);
        initViews();
        initData();
    }

    /**
     * If the account service has no user, the activity finishes before any binding, so later code
     * can assume user is non-null.
     */
    private void initData() {
        imagePicker = new ImagePicker(this, this, ImagePicker.Type.AVATAR);
        cloudService = DalterexSDK.getModule(CloudService.class);
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        Objects.requireNonNull(accountService);
        userNao = accountService.userNao;
        if ((user = accountService.user) == null) {
            finish();
            return;
        }
        bindUserInfo();
        // The WeChat entry is shown only when the SDK account type is WeChat and this user's
        // accessSource is exactly "wechat".
        boolean showWechat = DalterexSDK.accountType.isWechat() &&
                "wechat".equals(user.accessSource);
        ClickUtils.setVisible(showWechat, findViewById(R.id.tv_wechat));
    }

    /**
     * clickListener is a field initializer, so it is already set when onCreate reaches this
     * method; one shared listener tells the four rows apart by view id.
     */
    private void initViews() {
        nicknameView = findViewById(R.id.ctvNickname);
        sexView = findViewById(R.id.ctvSex);
        cityView = findViewById(R.id.ctvCity);
        signView = findViewById(R.id.ctvSign);
        signEdit = findViewById(R.id.ptv_sign_edit);
        accountView = findViewById(R.id.tv_account);
        avatarView = findViewById(R.id.image_userinfo_avatar);
        nicknameView.setOnClickListener(clickListener);
        sexView.setOnClickListener(clickListener);
        cityView.setOnClickListener(clickListener);
        signView.setOnClickListener(clickListener);
        // The city row is hidden for overseas builds; its data is still bound.
        ClickUtils.setVisible(!AppInfo.isOverseas(), cityView);
    }

    private void bindUserInfo() {
        bindAvatar();
        nicknameView.setText(user.getShowname());
        bindSex();
        bindCity();
        bindSign();
        accountView.setText(getString(R.string.account_setting_account) + ":" + user.username);
    }

    private void bindAvatar() {
        ImageLoader.load(this, user.avatar, avatarView);
    }

    /**
     * user.sex indexes the sexs array; any value outside 0..length-1 shows entry 0. For example,
     * with three entries a sex of 3 or -1 displays sexs[0].
     */
    private void bindSex() {
        String[] sexs = getResources().getStringArray(R.array.sexs);
        if (user.sex < sexs.length && user.sex >= 0)
            sexView.setText(sexs[user.sex]);
        else
            sexView.setText(sexs[0]);
    }

    /**
     * An empty city shows the first citys entry, the same entry whose selection clears the city in
     * runUserUpdateTask action 1.
     */
    private void bindCity() {
        String[] citys = getResources().getStringArray(R.array.citys);
        if (!StringUtils.isEmpty(user.city)) {
            cityView.setText(user.city);
        } else cityView.setText(citys[0]);
    }

    /**
     * The "n/40" counter matches the 40-character limit set on the signature input dialog, so
     * "hello" shows "5/40".
     */
    private void bindSign() {
        if (StringUtils.isEmpty(user.sign)) {
            signView.setText("0/40");
            signEdit.setText("");
        } else {
            signView.setText(user.sign.length() + "/40");
            signEdit.setText(user.sign);
        }
    }
    /**
     * Only entries 1 and 2 of avatar_upload are offered, so dialog index 0 opens the camera and
     * index 1 the gallery.
     */
    public void onActionAvarat(View v) {
        String[] values = getResources().getStringArray(R.array.avatar_upload);
        showChoiceDialog(Arrays.asList(values[1], values[2]), (dialog, items, i) -> {
            dialog.dismiss();
            if (i == 0) {
                //拍照
                imagePicker.openCamera(uri -> {
                    onCameraPicked(i, (Uri) uri);
                });
            } else if (i == 1) {
                //相册
                imagePicker.openGallery(uri -> {
                    onGalleryPicked(i, (Uri) uri);
                });
            }
        });
    }
    private void onCameraPicked(int i, Uri uri) {
        startAvatarUpload(i, uri);
    }
    private void onGalleryPicked(int i, Uri uri) {
        startAvatarUpload(i, uri);
    }
    /**
     * The loading indicator goes up on the calling thread; compression, upload and the profile
     * save all run in the background runnable.
     */
    private void startAvatarUpload(int i, Uri uri) {
        showLoading(10);
        AsyncTaskRunner.executeRunnable(() -> {uploadAvatarFile(uri, i);});
    }
    /**
     * If the URI resolves to no path, nothing is uploaded and only hideLoading runs.
     */
    private void uploadAvatarFile(Uri uri, int i) {
        String path = FileUtils.getPath(this, uri);
        if (!TextUtils.isEmpty(path)) {
            // The image is compressed with the limits 600 and 50 * 1024 bytes; an empty result
            // falls back to uploading the original file.
            String pngFilePath = ImageUtils.compressImage(path, 600, 50 * 1024L);
            if (TextUtils.isEmpty(pngFilePath)) pngFilePath = path;
            String filePath = cloudService.uploadUserFile(user.userid, EventType.APP_USER_INFO, new File(pngFilePath));
            if (!TextUtils.isEmpty(filePath)) {
                // The avatar is stored on the shared user before saving, and action 3 saves the
                // user as it stands, with no rollback; the index i is passed as option but action
                // 3 ignores it.
                user.avatar = filePath;
                runUserUpdateTask(3, i, null);
            }
        }
        // Reached whether or not the upload or save succeeded.
        hideLoading();
    }

    /**
     * action codes: 0 sex, 1 city, 2 logout or delete, 3 save as is, 4 signature, 5 nickname.
     * option is the chosen dialog index, and value is the typed text for actions 4 and 5. Any
     * other code returns false and shows the server error toast.
     */
    private void runUserUpdateTask(int action, int option, String value) {
        new BackgroundTask() {
            // Captured when the task is created, before doInBackground changes the user, so cases 0
            // and 1 can roll back.
            int originalSex = user.sex;
            String originalCity = user.city;

            @Override
            public Boolean doInBackground(Object param) {
                boolean ok = false;
                switch (action) {
                    // option is used directly as the sex index, and the previous sex is restored
                    // if the save fails.
                    case 0: {
                        user.sex = option;
                        ok = userNao.updateUserinfo(user);
                        if (!ok) {
                            user.sex = originalSex;
                        }
                        break;
                    }
                    // City option 0 clears the city; any other option replaces it with the city
                    // from userNao.getIpAddress.
                    case 1: {
                        if (option == 0) {
                            user.city = "";
                        } else {
                            IpAddress ipAddress = userNao.getIpAddress();
                            String city = ipAddress == null ? null : ipAddress.city;
                            if (StringUtils.isEmpty(city)) {
                                // Returns before touching user.city when no city is found, so the
                                // result is just the error toast.
                                return false;
                            }
                            user.city = city;
                        }
                        ok = userNao.updateUserinfo(user);
                        if (!ok) {
                            user.city = originalCity;
                        }
                        break;
                    }
                    // Option 1 calls delete and any other option calls logout; the sheet's index 0
                    // therefore ends in logout and index 1 in delete, each after its confirm
                    // dialog.
                    case 2:
                        ok = option == 1 ? userNao.delete(user) : userNao.logout(user);
                        break;
                    case 3: {
                        ok = userNao.updateUserinfo(user);
                        break;
                    }
                    case 4: {
                        String sign = user.sign;
                        user.sign = value;
                        ok = userNao.updateUserinfo(user);
                        if (!ok)
                            user.sign = sign;
                        break;
                    }
                    case 5: {
                        String nick = user.nickname;
                        user.nickname = value;
                        ok = userNao.updateUserinfo(user);
                        if (!ok)
                            user.nickname = nick;
                        break;
                    }
                }
                return ok;
            }

            @Override
            public void onPostExecute(Object o) {
                handleResult((Boolean) o);
            }

            // On success every view is rebound from the changed user; for action 2 the screen also
            // closes, since the session ended.
            public void handleResult(Boolean ok) {
                if (!ok) {
                    showToast(R.string.err_server_error);
                    return;
                }
                refreshUserInfo(UserInfoActivity.this);
                if (action == 2) {
                    finish();
                }
            }
        }.execute();
    }

    /**
     * mode is the runUserUpdateTask action code and option the preselected row; the tapped row
     * index becomes the task's option.
     */
    private void showSelectDialog(int mode, int option, List<String> items) {
        BottomSelectDialog.ItemSelectListener listener =
            (dialog, items1, i) -> {dialog.dismiss(); onSheetItemSelected(mode, dialog, items1, i);};
        BottomFragmentDialog dialog = new BottomSelectDialog(this, listener, option, items);
        dialog.setCancelOnTouchOutside(true);
        dialog.showInOwnActivity();
    }

    /**
     * The two "more" entries (mode 2) each need a confirm dialog; every other mode saves
     * immediately.
     */
    private void onSheetItemSelected(int mode, BottomSelectDialog dialog, List<String> items1, int i) {
        if (mode == 2 && i == 0) {
            ConfirmDialog deleteDialog = DialogFactory.createConfirmDialog(this, getString(R.string.cancel_user), "con_confirm_delete_user");
            deleteDialog.setConfirmColor(R.color.red);
            deleteDialog.setOnConfirmListener(v -> {onConfirmDeleteUser(deleteDialog, mode, i, v);});
            deleteDialog.show(this);
        } else if (mode == 2 && i == 1) {
            String deleteUserMsg = getString(R.string.hint_cancel_user_continue_login);
            ConfirmDialog deleteDialog = DialogFactory.createConfirmDialog(this, getString(R.string.dlg_title_cancel_user), "user_delete_account_title");
            deleteDialog.setMessage(deleteUserMsg);
            deleteDialog.setOnConfirmListener(v -> {onConfirmDeleteAccount(deleteDialog, mode, i, v);});
            deleteDialog.show(this);
        } else
            runUserUpdateTask(mode, i, null);
    }
    private void onConfirmDeleteUser(ConfirmDialog deleteDialog, int mode, int i, View v) {
        deleteDialog.dismiss();
        runUserUpdateTask(mode, i, null);
    }
    private void onConfirmDeleteAccount(ConfirmDialog deleteDialog, int mode, int i, View v) {
        deleteDialog.dismiss();
        runUserUpdateTask(mode, i, null);
    }

    /**
     * -1 means no row is preselected.
     */
    private void showChoiceDialog(List<String> items, BottomSelectDialog.ItemSelectListener listener) {
        BottomFragmentDialog dialog = new BottomSelectDialog(this, listener, -1, items);
        dialog.setCancelOnTouchOutside(true);
        dialog.showInOwnActivity();
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == nicknameView.getId()) {
                // The dialog starts from the shown name and allows at most 16 characters; the
                // result is saved as action 5.
                new UserInputDialog()
                        .setTitle(getString(R.string.label_nickname))
                        .setHint(getString(R.string.text_input_nickname_hint))
                        .setMaxLength(16)
                        .setDefaultText(user.getShowname())
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .setOnInputListener(content -> {onNicknameEntered(content);})
                        .show(UserInfoActivity.this);
            } else if (v.getId() == sexView.getId()) {
                // The current sex is passed as the preselected row.
                String[] values = getResources().getStringArray(R.array.sexs);
                int sex = user.sex;
                UserInfoActivity.this.showSelectDialog(0, sex, Arrays.asList(values));
            } else if (v.getId() == cityView.getId()) {
                String[] values = getResources().getStringArray(R.array.citys);
                UserInfoActivity.this.showSelectDialog(1, -1, Arrays.asList(values));
            } else if (v.getId() == signView.getId()) {
                new UserInputDialog()
                        .setTitle(getString(R.string.label_sign))
                        .setHint(getString(R.string.hint_update_sign))
                        .setMaxLength(40)
                        .setDefaultText(user.sign)
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .setOnInputListener(s -> onSignEntered(s))
                        .show(UserInfoActivity.this);
            }
        }

        private void onNicknameEntered(String nickname) {
            runUserUpdateTask(5, -1, nickname);
        }

        private void onSignEntered(String sign) {
            runUserUpdateTask(4, -1, sign);
        }
    };

    /**
     * Rows of user_actions map by index onto action 2's branches through onSheetItemSelected.
     */
    public void onActionMore(View v) {
        String[] values = getResources().getStringArray(R.array.user_actions);
        showSelectDialog(2, -1, Arrays.asList(values));
    }

    public void onActionWechatInfo(View v) {
        WechatAuthHelper.authorize(oAuthInfo -> syncWechatInfo(oAuthInfo));
    }
    /**
     * A null OAuthInfo ends the flow before the loading indicator is shown.
     */
    private void syncWechatInfo(OAuthInfo oAuthInfo) {
        if (oAuthInfo == null) return;
        showLoading(10);
        AsyncTaskRunner.execute(() -> fetchWechatUserInfo(oAuthInfo),
                o -> onWechatSyncDone((Integer) o));
    }

    /**
     * Runs in the background; the returned code is passed to onWechatSyncDone, where 0 means
     * success.
     */
    private Integer fetchWechatUserInfo(OAuthInfo oAuthInfo) {
        return userNao.syncThirdUserInfo(user, oAuthInfo);
    }

    private void onWechatSyncDone(Integer code) {
        hideLoading();
        // Any non-zero code is reported as a server error and leaves the views unchanged; code 0
        // rebinds all fields from the user.
        if (code != 0) {
            showToast(R.string.err_server_error);
        } else {
            bindUserInfo();
        }
    }

    public static void refreshUserInfo(UserInfoActivity activity) {
        activity.bindUserInfo();
    }
}
