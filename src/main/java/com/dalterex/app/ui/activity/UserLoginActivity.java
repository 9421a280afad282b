/*
 * Runs the account login screen: it gathers an email or phone number and a password, checks them,
 * and logs in on a background task through the account service's user store, with buttons for
 * Facebook, Google, WeChat and an optional quick-login client. Callers can queue callbacks in a
 * shared static list through start, and notifyLoginCallbacks reports success or cancellation to
 * each and empties the list. The screen closes on back press or when a matching user event arrives
 * on the EventBus. onCreate must bind the views in initViews before initLoginState fills them. The
 * EventBus registration and text watchers added there are released in onDestroy.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.KeyboardUtil;
import common.StringUtils;

import agreement.AgreementUtil;

import navigation.RegisterNavigator;

import login.LoginCallbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import sociallogin.FacebookLogin;
import sociallogin.GoogleLogin;
import sociallogin.WechatLogin;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.IQuickLoginClient;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import task.BackgroundTask;

import quicklogin.QuickLoginFactory;

import oemregister.OemRegisterNavigator;

import collection.CollectionUtil;

import app.oem.OemUtils;

import text.TextUtil;

import input.InputFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import textlink.TextLinkBuilder;
import textlink.TextLinkHelper;

import dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouterAnno(host = "app", path = "user_login")
public class UserLoginActivity extends BaseActivity {

    /**
     * True while the account field expects an email and false for a phone number. It picks the
     * input hint, the switch label and the last argument passed to the register and reset
     * navigators (0 for email, 1 for phone).
     */
    public boolean emailMode = true;

    /**
     * Shared by every instance and guarded by synchronizing on the list itself. Entries stay until
     * notifyLoginCallbacks runs, which calls each one once and then clears the list.
     */
    public static final ArrayList<LoginCallbacks.LoginCallback> loginCallbacks = new ArrayList<>();
    public FacebookLogin facebookLogin;
    public GoogleLogin googleLogin;

    public WechatLogin wechatLogin;

    public IQuickLoginClient quickLoginClient;
    public AccountService accountService;
    public View loginModeView;
    public EditText accountEdit;
    public ImageView clearAccountIcon;
    public EditText passwordEdit;
    public ImageView viewPwdIcon;
    public TextView tipText;
    public TextView hintText;
    public TextView agreementText;
    public TextView switchLoginModeText;
    public TextView registerHintText;
    public CheckBox agreementCheckBox;
    public UserNao userNao;

    /**
     * Null callbacks are skipped. The same callback added twice is notified twice. The list lock
     * is held while the activity is started, so a concurrent notifyLoginCallbacks cannot clear the
     * list between the add and the launch.
     */
    public static void start(Activity activity, LoginCallbacks.LoginCallback loginCallback) {
        synchronized (loginCallbacks) {
            if (loginCallback != null) {
                loginCallbacks.add(loginCallback);
            }
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
        }
    }

    public static boolean isNotBlank(String str) {
        return !TextUtil.isBlank(str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initTitleBar(0, !StringUtils.isEmpty(getString(R.string.except_msg_50901)));
        initViews();
        // Runs after initViews, because it writes to accountEdit, loginModeView and the other
        // fields bound there.
        initLoginState();
    }

    //初始化View
    private void initViews() {
        loginModeView = findViewById(R.id.ll_login_mode);
        accountEdit = findViewById(R.id.edt_phone);
        passwordEdit = findViewById(R.id.edt_password);
        clearAccountIcon = findViewById(R.id.img_clean_phone);
        viewPwdIcon = findViewById(R.id.img_view_pwd);
        tipText = findViewById(R.id.tv_tip);
        hintText = findViewById(R.id.tv_register_hint);
        agreementText = findViewById(R.id.tv_agreement);
        switchLoginModeText = findViewById(R.id.tv_action_switch_login_mode);
        registerHintText = findViewById(R.id.tv_register_immediately);
        agreementCheckBox = findViewById(R.id.tb_agreement);
        // Both fields share one watcher, so editing either one refreshes the clear icon and
        // recolours the hint.
        initAgreementText();
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private void initLoginState() {
        // Paired with the unregister in onDestroy. Without it, onUserMsgReceive would never fire
        // and a successful login would not close the screen.
        EventBus.getDefault().register(this);
        boolean supportLoginMode = OemUtils.isLoginSkippable();
        loginModeView.setVisibility(supportLoginMode ? View.VISIBLE : View.INVISIBLE);
        // Stores false under the first-show key each time this screen is set up.
        SettingsStore.put("first_show_login_page_tagboolean", Boolean.FALSE);
        // The factory may return null, and every later use of quickLoginClient checks for that.
        quickLoginClient = QuickLoginFactory.create(this);
        googleLogin = new GoogleLogin(this);
        accountService = DalterexSDK.getModule(AccountService.class);
        Objects.requireNonNull(accountService);
        userNao = accountService.userNao;
        User cacheUser = accountService.user;
        // The cached username pre-fills the field only when its format is also enabled by the
        // account type. For example, a phone-number username under an email-only account type
        // leaves the field empty and emailMode unchanged.
        if (cacheUser != null) {
            if (StringUtils.isEmail(cacheUser.username) && DalterexSDK.accountType.isEmail()) {
                accountEdit.setText(cacheUser.username);
                emailMode = true;
            } else if (StringUtils.isPhoneNumber(cacheUser.username) && DalterexSDK.accountType.isPhone()) {
                accountEdit.setText(cacheUser.username);
                emailMode = false;
            }
        }
        if (quickLoginClient != null) {
            // Quick-login authorisation starts as soon as the screen opens, when a client exists.
            quickLoginClient.loginAuth(null);
        }
        if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setFilters(InputFilters.create(R.string.password_filter));
        }
        // Email mode survives only if the account type allows email. For example, a cached phone
        // user sets emailMode to false above, and this line keeps it false even when email is
        // allowed.
        emailMode = DalterexSDK.accountType.isEmail() && emailMode;
        accountEdit.setHint(emailMode ? R.string.enter_your_email : R.string.enter_your_phone);
        ClickUtils.setVisible(DalterexSDK.accountType.isWechat(), findViewById(R.id.wechat_login));
        ClickUtils.setVisible(DalterexSDK.accountType.isSupportSwitchLoginMode(), switchLoginModeText);
        ClickUtils.setVisible(DalterexSDK.accountType.isFacebook(), findViewById(R.id.iv_facebook));
        ClickUtils.setVisible(DalterexSDK.accountType.isGoogle(), findViewById(R.id.google_login));
        ClickUtils.setVisible(OemUtils.isCurrentAppMode(AppMode.akeeyo), registerHintText);
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // validateInput(false) only recolours hintText on each keystroke. Toasts appear only when
        // the login button calls it with true.
        public void afterTextChanged(Editable s) {
            clearAccountIcon.setVisibility(accountEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            validateInput(false);
        }
    };

    public void onActionCleanPhone(View view) {
        accountEdit.setText("");
    }

    /**
     * The tag of the clicked view is read, while the tag of viewPwdIcon is written. The toggle
     * therefore tracks its state only when the click comes from that icon: a null tag means the
     * password is hidden, and an empty-string tag means it is shown. The caret position is read
     * before the transformation method is swapped and restored afterwards.
     */
    public void onActionViewPwd(View view) {
        if (view.getTag() == null) {
            int selectionStart = passwordEdit.getSelectionStart();
            viewPwdIcon.setTag("");
            viewPwdIcon.setImageResource(R.drawable.v2_icon_eye_open);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(selectionStart);
        } else {
            int selectionStart = passwordEdit.getSelectionStart();
            viewPwdIcon.setTag(null);
            viewPwdIcon.setImageResource(R.drawable.v2_icon_eye_close);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(selectionStart);
        }
    }

    /**
     * The agreement check runs first, then input validation, which shows a toast on failure. Only
     * then is a User built from the raw field text and handed to doLogin.
     */
    public void onActionLogin(View v) {
        if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
            if (!AgreementUtil.checkAgreed(this, false, getString(R.string.Avylet_UVC_RegAggreement))) return;
        } else if (!AgreementUtil.checkAgreement(this))
            return;
        if (!validateInput(true)) return;
        User user = new User();
        user.username = accountEdit.getText().toString();
        user.password = passwordEdit.getText().toString();
        doLogin(user);
    }

    /**
     * The loading dialog is created on the calling thread in onPreExecute and dismissed in
     * onPostExecute, so it stays up for the whole login call.
     */
    public final void doLogin(final User user) {
        new BackgroundTask() {
            public LoadingDialog loadingDialog;

            @Override
            public void onPreExecute() {
                loadingDialog = LoadingDialog.newInstance(UserLoginActivity.this, getString(R.string.msg_login_now), true);
                loadingDialog.showOn(UserLoginActivity.this);
            }

            @Override
            public Object doInBackground(Object param) {
                return loginUser((User) param);
            }

            @Override
            public void onPostExecute(Object param) {
                showLoginResult((Integer) param);
            }

            // Logs in with the user captured by doLogin, not the task parameter
            public Integer loginUser(User param) {
                return userNao.login(user, null);
            }

            public void showLoginResult(Integer resultCode) {
                loadingDialog.dismiss();
                // Result 0 only shows a toast, and nothing here closes the screen; finishing
                // happens in onUserMsgReceive. Results 3 and 4 set their own messages in tipText,
                // and any other value falls back to the generic failure text.
                switch (resultCode) {
                    case 0:
                        showToast(R.string.msg_login_success);
                        break;
                    case 3:
                        tipText.setText(getString(R.string.msg_email_account_param_error));
                        break;
                    case 4:
                        tipText.setText(getString(R.string.msg_wrong_phone_number_try_login_again));
                        break;
                    default:
                        tipText.setText(getString(R.string.msg_login_failed));
                }
            }

        }.execute();
    }

    public void onActionFacebook(View v) {
        KeyboardUtil.hideKeyboard(this, passwordEdit);
        KeyboardUtil.hideKeyboard(this, accountEdit);
        // Only a GONE checkbox skips this check. An INVISIBLE but unchecked box still blocks the
        // login with a toast.
        if (agreementCheckBox.getVisibility() != View.GONE && !agreementCheckBox.isChecked()) {
            showToast(R.string.select_agreement);
            return;
        }
        if (AgreementUtil.checkAgreementForThirdParty(this, false)) {
            // Created lazily on first tap and kept in the field, so onActivityResult can pass the
            // login's result back to the same instance.
            if (facebookLogin == null)
                facebookLogin = new FacebookLogin(this);
            facebookLogin.login(null);
        }
    }

    public void onActionGoogle(View v) {
        KeyboardUtil.hideKeyboard(this, passwordEdit);
        KeyboardUtil.hideKeyboard(this, accountEdit);
        if (agreementCheckBox.getVisibility() != View.GONE && !agreementCheckBox.isChecked()) {
            showToast(R.string.select_agreement);
            return;
        }
        if (AgreementUtil.checkAgreementForThirdParty(this, false)) {
            // googleLogin is built in initLoginState rather than here, so the null check covers a
            // tap that arrives before that setup.
            if (googleLogin != null)
                googleLogin.login(null);
        }
    }

    public void onActionWechat(View v) {
        KeyboardUtil.hideKeyboard(this, passwordEdit);
        KeyboardUtil.hideKeyboard(this, accountEdit);
        if (agreementCheckBox.getVisibility() != View.GONE && !agreementCheckBox.isChecked()) {
            showToast(R.string.select_agreement);
            return;
        }
        if (AgreementUtil.checkAgreementForThirdParty(this, false)) {
            if (wechatLogin == null)
                wechatLogin = new WechatLogin(this);
            wechatLogin.login(null);
        }

    }


    /**
     * 切换登录模式
     */
    public void onActionSwitchLoginMode(View v) {
        // Flipping the mode clears both fields, so text typed for one format is never checked
        // under the other.
        emailMode = !emailMode;
        switchLoginModeText.setText(emailMode ? "手机号登录" : "邮箱登录");
        accountEdit.setHint(emailMode ? R.string.enter_your_email : R.string.enter_your_phone);
        accountEdit.setText("");
        passwordEdit.setText("");
        KeyboardUtil.showKeyboard(this, accountEdit);
    }

    public void onActionReset(View view) {
        if (OemUtils.isCurrentAppMode(AppMode.hfkeyr)) {
            // The second argument is 1 for reset and 0 for registration (see onActionRegister).
            // The last one encodes the current mode as 0 for email and 1 for phone.
            OemRegisterNavigator.open(this, 1, emailMode ? 0 : 1);
        } else {
            RegisterNavigator.open(this, "", 1, emailMode ? 0 : 1);
        }
    }

    public void onActionRegister(View view) {
        if (OemUtils.isCurrentAppMode(AppMode.hfkeyr)) {
            OemRegisterNavigator.open(this, 0, emailMode ? 0 : 1);
        } else {
            RegisterNavigator.open(this, "", 0, emailMode ? 0 : 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login needs the activity result passed on before the base class handles it. The
        // Google and WeChat clients receive nothing here.
        if (facebookLogin != null)
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When login can be skipped, the quick-login client re-authorises first and finishToBack
        // runs as its callback. Without a client, the callbacks are told right away and the screen
        // closes. When login cannot be skipped, back exits the whole app instead of returning.
        if (OemUtils.isLoginSkippable()) {
            if (quickLoginClient != null) {
                quickLoginClient.reLoginAuth(this::finishToBack);
            } else {
                notifyLoginCallbacks();
                super.onBackPressed();
            }
        } else {
            // 立刻关闭应用
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        accountEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);
        if (quickLoginClient != null) {
            quickLoginClient.destroy();
        }
    }

    /**
     * Calls the base onBackPressed directly, so the override's skip and quick-login branching is
     * not entered again.
     */
    public final void finishToBack() {
        notifyLoginCallbacks();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgReceive(UserEBusMsg<?> msg) {
        // Only this one message id closes the screen, setting RESULT_OK before finish. Every other
        // user message is ignored.
        if (msg.msgId == 327681) {
            setResult(RESULT_OK);
            finish();
            notifyLoginCallbacks();
        }
    }

    /**
     * Each callback checks isLogon at notify time. A logged-in session gives onLoginSuccess with
     * the current user, and anything else gives onLoginCancelled. An empty list only gets cleared.
     */
    public final void notifyLoginCallbacks() {
        synchronized (loginCallbacks) {
            for (LoginCallbacks.LoginCallback loginCallback : loginCallbacks) {
                if (accountService.isLogon()) {
                    loginCallback.onLoginSuccess(accountService.user, true);
                } else {
                    loginCallback.onLoginCancelled();
                }
            }
            loginCallbacks.clear();
        }
    }

    /**
     * The account must be a valid email, or a phone number exactly 11 characters long, and the
     * password must be 6 to 20 characters inclusive. The current emailMode is not consulted. For
     * example, "13800000000" with a 5-character password fails: it shows tip_account_error when
     * showTip is set and turns the hint red. If the input is valid but a visible agreement box is
     * unchecked, it still returns false with the red hint.
     */
    public final boolean validateInput(boolean showTip) {
        String account = accountEdit.getText().toString();
        if ((StringUtils.isEmail(account) || (StringUtils.isPhoneNumber(account) && account.length() == 11))
                && passwordEdit.length() >= 6 && passwordEdit.length() <= 20) {
            if (agreementCheckBox.getVisibility() != View.GONE && !agreementCheckBox.isChecked()) {
                if (showTip) showToast(R.string.select_agreement);
                hintText.setTextColor(ContextCompat.getColor(this, R.color.global_red));
                return false;
            }
            hintText.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
            return true;
        }
        if (showTip) showToast(R.string.tip_account_error);
        hintText.setTextColor(ContextCompat.getColor(this, R.color.global_red));
        return false;
    }

    public final void initAgreementText() {
        String agreementStr = getString(R.string.account_login_agreement);
        String termsOfUseStr = getString(R.string.terms_of_use);
        String privacyStr = getString(R.string.privacy_policy);
        // Blank link texts are dropped, so an empty terms or privacy string adds no link to the
        // agreement sentence.
        List<String> links = CollectionUtil.filter(Arrays.asList(termsOfUseStr, privacyStr), UserLoginActivity::isNotBlank);
        TextLinkHelper.setLinks(agreementText, agreementStr, new TextLinkBuilder.Builder()
                .setLinkColor(ContextCompat.getColor(this, R.color.blue_light))
                .setUnderlined(true)
                .setOnLinkClickListener(link -> openPolicy(termsOfUseStr, link))
                .build(), links.toArray(new String[0]));
    }

    public final void openPolicy(String termsOfUseStr, String link) {
        Intent intent = new Intent(this, AppPolicyActivity.class);
        // from_where is 0 when the clicked link is the terms-of-use text and 1 for any other link,
        // such as the privacy policy.
        intent.putExtra("from_where", !link.equals(termsOfUseStr) ? 1 : 0);
        startActivity(intent);
    }
}
