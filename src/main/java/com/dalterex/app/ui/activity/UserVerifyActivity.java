/*
 * Runs an account verification screen in up to three steps: account entry, a verification code,
 * and for registration or password reset a new password. The step order depends on the integer
 * mode passed in the intent. onCreate binds the views and the agreement links, then initData reads
 * the intent and lays out the first step. Submitting the account step requests a code, and
 * entering the code runs verifyCode on a background task. Success either finishes the screen or
 * opens the password step, whose submit registers or resets using the stored verifyToken. The
 * current step is tracked only through view visibility, so checkInput, onActionSubmit and its
 * result handler all branch on which layouts are visible.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.StringUtils;

import agreement.AgreementUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.ActivateCodeInfo;
import com.dalterex.app.core.modules.account.model.IQuickBindPhoneClient;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.verify.VerifyCodeView;
import com.xiaojinzi.component.anno.RouterAnno;

import collection.CollectionUtil;
import common.IntentExtras;

import dialog.ConfirmDialog;

import text.TextUtil;

import input.InputFilters;

import helper.DialogFactory;
import helper.ImageLoader;

import java.util.Arrays;
import java.util.List;

import app.oem.OemUtils;

import popup.DevicePopup;

import quicklogin.QuickLoginFactory;

import textlink.TextLinkBuilder;
import textlink.TextLinkHelper;

import async.AsyncTaskRunner;
import task.BackgroundTask;

/**
 * 用户验证
 */
@RouterAnno(host = "app", path = "user_verify")
public class UserVerifyActivity extends BaseActivity {

	/**
	 * Mode values read from the EXTRA_MODE intent extra; updateModeLayout and verifyCode switch on
	 * them, and any other value leaves the default layout from initData untouched.
	 */
	private static final int MODE_REGISTER = 0;
	private static final int MODE_RESET_PASSWORD = 1;
	private static final int MODE_REGISTER_LOGIN = 4;

	/**
	 * In this mode the screen opens directly on the code step and requests a code for the intent's
	 * phone without a submit.
	 */
	private static final int MODE_BIND_DEVICE = 5;

	public AccountService accountService;
	public UserNao userNao;

	/**
	 * Shared with the background tasks: phone is overwritten from the account field on each
	 * submit, and verifyToken is only set after a code check succeeds, then sent with the register
	 * or reset request.
	 */
	public int mode;
	public String phone;
	public String verifyToken;

	public View phoneLayout;
	public VerifyCodeView codeView;
	public View accountLayout;
	public View nicknameLayout;
	public View resetLayout;
	public View deviceSelector;
	public ImageView deviceImage1;
	public ImageView deviceImage2;
	public TextView deviceModelText;
	public TextView titleText;
	public TextView subtitleText;
	public TextView countdownText;
	public EditText accountInput;
	public EditText nicknameInput;
	public EditText passwordInput;

	public ImageView clearButton;
	public ImageView viewPwdButton;
	public TextView messageText;
	public ViewGroup deviceLayout;
	public CheckBox subscribeCheck;
	public CheckBox agreementCheck;
	public TextView statusText;

	public DevicePopup devicePopup;
	public OAuthInfo oAuthInfo;
	public IQuickBindPhoneClient quickBindClient;

	/**
	 * The title bar is shown only when the register toolbar title resource is non-empty.
	 */
	public final boolean locked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_verify);

		boolean showTopBar = !StringUtils.isEmpty(getString(R.string.toolbar_title_register));
		initTitleBar(0, showTopBar);

		// oAuthInfo must be read before initData, because updateModeLayout hands it to the
		// quick-bind client in register-login mode.
		oAuthInfo = (OAuthInfo) IntentExtras.getExtra(this);
		// initViews must run first, since setupAgreementText and initData write into the views it
		// looks up.
		initViews();
		setupAgreementText();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The watcher is removed and the code view and quick-bind client are released here, so
		// that no callbacks reach a finished screen.
		accountInput.removeTextChangedListener(inputWatcher);
		passwordInput.removeTextChangedListener(inputWatcher);
		codeView.release();
		if (quickBindClient != null) {
			quickBindClient.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		// While the code step is showing, back asks for confirmation instead of leaving;
		// onExitConfirmed then performs the real back action.
		if (codeView.getVisibility() == View.VISIBLE) {
			final ConfirmDialog d = DialogFactory.createConfirmDialog(this, getString(R.string.prompt_code_return_msg), "con_confirm_exit_verify");
			d.setOnConfirmListener(v -> onExitConfirmed(d, v));
			d.show(this);
		} else {
			super.onBackPressed();
		}
	}

	private void initViews() {
		phoneLayout = findViewById(R.id.phone_layout);
		codeView = findViewById(R.id.verify_code_view);
		accountLayout = findViewById(R.id.account_layout);
		nicknameLayout = findViewById(R.id.nickname_layout);
		resetLayout = findViewById(R.id.reset_password_layout);
		deviceSelector = findViewById(R.id.device_selector_layout);
		deviceImage1 = findViewById(R.id.image_device_icon1);
		deviceImage2 = findViewById(R.id.image_device_icon2);
		deviceModelText = findViewById(R.id.text_device_model);
		titleText = findViewById(R.id.text_title);
		subtitleText = findViewById(R.id.text_subtitle);
		countdownText = findViewById(R.id.text_countdown);
		accountInput = findViewById(R.id.input_account);
		nicknameInput = findViewById(R.id.input_nickname);
		passwordInput = findViewById(R.id.input_password);
		clearButton = findViewById(R.id.btn_clear_phone);
		viewPwdButton = findViewById(R.id.btn_view_pwd);

		messageText = findViewById(R.id.text_message);
		deviceLayout = findViewById(R.id.device_layout);
		subscribeCheck = findViewById(R.id.check_subscribe);
		agreementCheck = findViewById(R.id.check_agreement);
		statusText = findViewById(R.id.btn_submit);

		// Both fields share one watcher, so editing either one re-runs the account and password
		// checks.
		accountInput.addTextChangedListener(inputWatcher);
		passwordInput.addTextChangedListener(inputWatcher);
	}

	/**
	 * Initialized with the instance, before onCreate, so initViews can attach it; only
	 * afterTextChanged does work.
	 */
	public final TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button stays INVISIBLE rather than GONE, so the layout does not shift as
			// the field empties. checkInput(false) only recolors the submit label and shows no
			// toast.
			clearButton.setVisibility(accountInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			checkInput(false);
		}
	};

	private void initData() {
		accountService = DalterexSDK.getModule(AccountService.class);
		// Without the account module none of the requests below can run, so the screen closes at
		// once.
		if (accountService == null) {
			finish();
			return;
		}
		userNao = accountService.userNao;

		final Intent it = getIntent();
		this.phone = it.getStringExtra("EXTRA_PHONE");
		// Mode defaults to registration when the extra is absent; login mode 0 switches the
		// account hint to email, and any other value uses the phone hint.
		this.mode = it.getIntExtra("EXTRA_MODE", MODE_REGISTER);
		int loginMode = it.getIntExtra("EXTRA_LOGIN_MODE", 0);

		// Resets every screen to the account step; updateModeLayout then adjusts it for the mode.
		phoneLayout.setVisibility(View.VISIBLE);
		codeView.setVisibility(View.GONE);
		accountLayout.setVisibility(View.VISIBLE);
		resetLayout.setVisibility(View.GONE);

		accountInput.setText(phone);
		accountInput.setHint(loginMode == 0 ? R.string.hint_email :R.string.hint_phone);
		if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setFilters(InputFilters.create(R.string.password_filter));
		}

		updateModeLayout(mode, phone);
		// When a code is resent, bind mode asks for a new code directly. Other modes go back
		// through onActionSubmit, which still sees accountLayout flagged VISIBLE and so requests a
		// code for the account field again.
		codeView.setAdapter(new VerifyCodeView.CodeListener() {
			@Override
			public void onCodeInput(VerifyCodeView v, String code) {
				verifyCode(code);
			}

			@Override
			public void onResend(VerifyCodeView v) {
				if (mode == MODE_BIND_DEVICE) {
					requestVerifyCode(phone);
				} else {
					onActionSubmit(null);
				}
			}
		});
		if (mode == MODE_BIND_DEVICE) {
			requestVerifyCode(phone);
		}
	}

	/**
	 * 检测输入内容是否合格
	 * @param showPrompt 是否提示
	 * @return true合格, false不合格
	 */
	private boolean checkInput(boolean showPrompt) {
		// Each check applies only while its layout is visible, so the same method validates the
		// account step and the password step. The first failing check grays the submit label and
		// returns false.
		if (accountLayout.getVisibility() == View.VISIBLE) {
			final String account = accountInput.getText().toString();
			// When both account types are enabled, either an email or an 11-character phone number
			// passes. For example, an 11-digit value that isPhoneNumber accepts passes, while the
			// same value with one digit dropped fails.
			if (DalterexSDK.accountType.isEmail() && DalterexSDK.accountType.isPhone()) {
				if (!(StringUtils.isEmail(account) || (StringUtils.isPhoneNumber(account) && account.length() == 11))) {
					statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_disabled));
					if (showPrompt) {
						showToast(R.string.tip_enter_valid_account);
					}
					return false;
				}
			} else if (DalterexSDK.accountType.isEmail()) {
				if (!StringUtils.isEmail(account)) {
					statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_disabled));
					if (showPrompt) {
						showToast(R.string.tip_enter_valid_account);
					}
					return false;
				}
			} else {
				// Reached when email is not enabled; if phone is not enabled either, every account
				// is rejected.
				if (!DalterexSDK.accountType.isPhone() || !(StringUtils.isPhoneNumber(account) && account.length() == 11)) {
					statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_disabled));
					if (showPrompt) {
						showToast(R.string.tip_enter_valid_account);
					}
					return false;
				}
			}
		}
		if (resetLayout.getVisibility() == View.VISIBLE) {
			// The password length must be from 6 to 20 characters inclusive; 5 or 21 characters
			// fail.
			if (passwordInput.length() < 6 || passwordInput.length() > 20) {
				statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_disabled));
				if (showPrompt) {
					showToast(R.string.tip_reset_validate_error);
				}
				return false;
			}
		}
		if (nicknameLayout.getVisibility() == View.VISIBLE) {
			final String nickname = nicknameInput.getText().toString();
			if (TextUtil.isBlank(nickname)) {
				statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_disabled));
				if (showPrompt) {
					showToast(R.string.tip_input_nickname);
				}
				return false;
			}
		}
		statusText.setTextColor(ContextCompat.getColor(this, R.color.text_color_enabled));
		return true;
	}

	/**
	 * Sets titles and optional widgets for the first step of each mode; only bind mode skips the
	 * account step.
	 */
	public final void updateModeLayout(int mode, String phone) {
		switch (mode) {
			case MODE_REGISTER:
				titleText.setText(R.string.user_verify_title_register);
				subtitleText.setText(R.string.user_verify_hint_register);
				countdownText.setVisibility(View.VISIBLE);
				// The device and nickname rows are shown only for the pelseedashcam and vycol app
				// modes, and the device selector only for avylet.
				ClickUtils.setVisible(OemUtils.isCurrentAppMode(AppMode.pelseedashcam, AppMode.vycol), deviceLayout, nicknameLayout);
				ClickUtils.setVisible(OemUtils.isCurrentAppMode(AppMode.avylet), deviceSelector);
				break;
			case MODE_RESET_PASSWORD:
				titleText.setText(R.string.user_verify_title_reset_password);
				subtitleText.setText(R.string.user_verify_hint_reset_password);
				ClickUtils.setVisible(false, countdownText, agreementCheck, messageText, deviceLayout, nicknameLayout, deviceSelector);
				break;
			case MODE_REGISTER_LOGIN: {
				if (DalterexSDK.accountType.isEmail()) {
					titleText.setText(R.string.login_verify_title_register_email);
					subtitleText.setText(R.string.login_verify_hint_register_email);
				} else {
					titleText.setText(R.string.login_verify_title_register_phone);
					subtitleText.setText(R.string.login_verify_hint_register_phone);

					// With phone accounts, a quick-login client is created when the factory
					// returns one and is started with the OAuth info; onDestroy releases it.
					quickBindClient = QuickLoginFactory.create(this);
					if (quickBindClient != null) {
						quickBindClient.initOAuthInfo(oAuthInfo);
						quickBindClient.loginAuth(null);
					}
				}
				ClickUtils.setVisible(false, countdownText, agreementCheck, messageText, deviceLayout, nicknameLayout, deviceSelector);
				break;
			}
			case MODE_BIND_DEVICE:
				phoneLayout.setVisibility(View.GONE);
				codeView.setVisibility(View.VISIBLE);
				codeView.setUsername(phone, 60);
				break;
		}
	}

	/**
	 * Switches from the account step to the code step; it is posted here after a code request
	 * succeeds on a background thread.
	 */
	public final void showCodeStep() {
		phoneLayout.setVisibility(View.GONE);
		codeView.setVisibility(View.VISIBLE);
		codeView.setUsername(phone, 60);
	}

	public final void verifyCode(final String code) {
		new BackgroundTask<String, Integer>(code) {
			@Override
			public Integer doInBackground(String code) {
				// Bind mode submits the code together with the phone as both the current and
				// former username and returns the server's integer result. The other modes reduce
				// the check to 0 for success or -1 for failure.
				if (mode == MODE_BIND_DEVICE) {
					final ActivateCodeInfo info = new ActivateCodeInfo();
					info.verifyCode = code;
					info.username = phone;
					info.formerUser = phone;
					return userNao.funcFindBackSubmit(info);
				} else {
					boolean checkSuccess = userNao.checkVcode(phone, code);
					// In register-login mode a successful check also registers the third-party
					// account before the result is returned.
					if (checkSuccess && mode == MODE_REGISTER_LOGIN) {
						userNao.registerThird(phone, code, oAuthInfo);
					}
					return checkSuccess ? 0 : -1;
				}
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == 0) {
					// verifyToken comes from the task's parameter, which was built from the
					// entered code; registerUser and resetPassword later send it.
					verifyToken = getParam();
					switch (mode) {
						case MODE_BIND_DEVICE:
							showToast(R.string.tip_reset_password_success);
							finish();
							break;
						case MODE_REGISTER:
						case MODE_RESET_PASSWORD:
							// Registration and reset continue to the password step: the account
							// and code views are hidden while phoneLayout and resetLayout show,
							// which is the visibility pair that onActionSubmit treats as the
							// password step.
							phoneLayout.setVisibility(View.VISIBLE);
							resetLayout.setVisibility(View.VISIBLE);

							titleText.setText(R.string.code_verify_title_reset_password);
							subtitleText.setText(R.string.tip_reset_validate_error);
							statusText.setText(R.string.label_verify_input_password);
							passwordInput.requestFocus();
							ClickUtils.setVisible(false, countdownText, codeView, accountLayout, agreementCheck, messageText, deviceLayout, nicknameLayout, deviceSelector);
							break;
						case MODE_REGISTER_LOGIN:
							finish();
							break;
					}
				} else {
					// The code view is cleared for another attempt. Only bind mode has server
					// codes to translate; the other modes only ever produce -1 here.
					codeView.reset(true);
					if (mode == MODE_BIND_DEVICE) {
						showToast(getErrorMessage(UserVerifyActivity.this, result));
					} else {
						showToast(R.string.tip_code_error);
					}
				}
			}
		}.execute();
	}

	/**
	 * Maps the listed server result codes to messages, and any other code, including -1, to the
	 * generic failure message.
	 */
	public final String getErrorMessage(Context ctx, int errorCode) {
		switch (errorCode) {
			case 65539:
				return ctx.getString(R.string.tip_code_error);
			case 100004:
				return ctx.getString(R.string.tip_code_invalid);
			case 200001:
			case 200007:
				return ctx.getString(R.string.tip_code_expired);
			case 200002:
				return ctx.getString(R.string.login_hint_account_error);
			case 200004:
				return ctx.getString(R.string.user_forbid_msg);
			default:
				return ctx.getString(R.string.prompt_operation_failed);
		}
	}

	public final void requestVerifyCode(final String account) {
		// Accounts that are neither a phone number nor an email are ignored without any message.
		if (StringUtils.isPhoneNumber(account) || StringUtils.isEmail(account)) {
			// When called from a background thread, as onActionSubmit does, the request runs
			// synchronously and only the view change is posted to the UI thread. On the main
			// thread it starts its own background task instead.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				final boolean success = accountService.userNao.getVcode(account);
				if (success) {
					runOnUiThread(this::showCodeStep);
				} else {
					showToast(R.string.tip_send_code_failed);
				}
			} else {
				new BackgroundTask<Void, Boolean>() {
					@Override
					public void onPostExecute(Boolean result) {
						if (result) {
							phoneLayout.setVisibility(View.GONE);
							codeView.setVisibility(View.VISIBLE);
							codeView.setUsername(phone, 60);
						} else {
							showToast(R.string.tip_send_code_failed);
						}
					}

					@Override
					public Boolean doInBackground(Void param) {
						return accountService.userNao.getVcode(account);
					}
				}.execute();
			}
		}
	}

	/**
	 * Used as the filter predicate so that blank agreement labels get no link.
	 */
	public static boolean isNotEmpty(String s) {
		return !TextUtil.isBlank(s);
	}

	public final void setupAgreementText() {
		final String agreement = getString(R.string.agreement_prompt_v2);
		final String[] array = {
				getString(R.string.sec_agreement_prompt),
				getString(R.string.sec_user_policy)
		};
		// The click handler is given array[0], the unfiltered first label, so openPolicy can tell
		// which link was tapped even if a label was dropped by the filter.
		final List<String> agreements = CollectionUtil.filter(Arrays.asList(array), UserVerifyActivity::isNotEmpty);
		final TextLinkBuilder.Builder highlight = new TextLinkBuilder.Builder()
				.setLinkColor(ContextCompat.getColor(this, R.color.button_color_normal))
				.setUnderlined(true)
				.setOnLinkClickListener(c -> openPolicy(array[0], c));
		TextLinkHelper.setLinks(messageText, agreement, highlight.build(), agreements.toArray(new String[0]));
	}

	public final void openPolicy(String prefix, String url) {
		final Intent it = new Intent(this, AppPolicyActivity.class);
		// A link whose value equals the first label opens the page with from_where 0; any other
		// link opens it with 1.
		boolean agreement = !url.equals(prefix);
		it.putExtra("from_where", agreement ? 1 : 0);
		startActivity(it);
	}

	public final void showDeviceCloud(DeviceCloud deviceCloud) {
		devicePopup.dismiss();
		// The same remote image, with the default device icon as fallback, goes into both icon
		// views.
		ImageLoader.load(this, deviceCloud.makeRemotePath(), R.drawable.device_icon_default, deviceImage1);
		ImageLoader.load(this, deviceCloud.makeRemotePath(), R.drawable.device_icon_default, deviceImage2);
		deviceModelText.setText(deviceCloud.model);
	}

	public static List pullAppDevices(MsgerService feedbackService) {
		return feedbackService.feedbackNao.pullAppDev();
	}

	/**
	 * Called with the result of the asynchronous pull; it ends the loading shown by
	 * onActionSelectDevice before caching the list in the popup.
	 */
	public final void showDeviceList(View anchor, List list) {
		hideLoading();
		devicePopup.setDevices(list);
		devicePopup.show(anchor, 0, 14);
	}

	/**
	 * 退出确认
	 *
	 * @param d 对话框
	 * @param v 按钮
	 */
	public final void onExitConfirmed(final ConfirmDialog d, final View v) {
		d.dismiss();
		// Calls the base back handling directly, so the confirmation override is not entered
		// again.
		super.onBackPressed();
	}

	/**
	 * 回调
	 *
	 * @param v 按钮
	 */
	public void onActionCleanPhone(View v) {
		// Clearing the field triggers inputWatcher, which hides the clear button and re-checks the
		// input.
		accountInput.setText("");
	}

	@SuppressLint("SetTextI18n")
	public void onActionSelectDevice(View v) {
		// Without the messaging module the device list cannot be fetched, so the tap is ignored.
		final MsgerService feedbackService = DalterexSDK.getModule(MsgerService.class);
		if (feedbackService == null) {
			return;
		}

		// The popup is created once and keeps its device list, so later taps reuse it; choosing a
		// device fills the icons and model text.
		if (devicePopup == null) {
			devicePopup = new DevicePopup(this);
			devicePopup.setOnDeviceSelectedListener(data -> {
                final DeviceCloud deviceCloud = (DeviceCloud) data;
                showDeviceCloud(deviceCloud);
            });
		}

		// The list is fetched from the server only while the popup holds no devices.
		if (devicePopup.getDevices().isEmpty()) {
			showLoading(10);
			AsyncTaskRunner.run(() -> pullAppDevices(feedbackService), data -> showDeviceList(v, (List) data));
		} else {
			devicePopup.show(v, 0, 14);
		}
	}

	/**
	 * 回调
	 *
	 * @param v 按钮
	 */
	public void onActionSubmit(View v) {
		// The agreement gate differs by app mode: avylet uses checkAgreed with a prompt, while the
		// other modes use isAgreed.
		if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
			if (!AgreementUtil.checkAgreed(this, false, getString(R.string.user_agree_prompt))) {
				return;
			}
		} else {
			if (!AgreementUtil.isAgreed(this)) {
				return;
			}
		}

		// checkInput(true) shows its own toast on failure; a visible device selector further
		// requires a device chosen in the popup.
		if (!checkInput(true)) {
			return;
		}
		if (deviceSelector.getVisibility() == View.VISIBLE) {
			if (devicePopup == null || devicePopup.getSelectedDevice() == null) {
				showToast(R.string.tip_select_device);
				return;
			}
		}

		// The agreement box only counts when it is not GONE; registration keeps it shown, while
		// the reset and register-login modes hide it.
		if (agreementCheck.getVisibility() != View.GONE && !agreementCheck.isChecked()) {
			showToast(R.string.sec_agree_protocol);
			return;
		}

		showLoading(10);
		new BackgroundTask<Void, Integer>() {
			@Override
			public void onPostExecute(Integer result) {
				hideLoading();
				// Results are handled only on the password step. In the account step the
				// background branch returns null, and this check keeps that null out of the
				// switch. Codes not listed leave the screen unchanged with no message.
				if (accountLayout.getVisibility() != View.VISIBLE && resetLayout.getVisibility() == View.VISIBLE) {
					switch (result) {
						case 0:
							finish();
							break;
						case 65539:
						case 65555:
							showToast(R.string.tip_code_error);
							break;
						case 65540:
							showToast(R.string.tip_operation_failed);
							break;
						case 65544:
							showToast(R.string.account_exist_msg);
							break;
					}
				}
			}

			@Override
			public Integer doInBackground(Void param) {
				// From the account step, the typed account becomes the shared phone and a code is
				// requested synchronously, because this runs off the main thread.
				if (accountLayout.getVisibility() == View.VISIBLE) {
					phone = accountInput.getText().toString();
					requestVerifyCode(phone);
				} else if (resetLayout.getVisibility() == View.VISIBLE) {
					if (mode == MODE_REGISTER) {
						final User user = new User();
						user.username = phone;
						user.password = passwordInput.getText().toString();
						if (OemUtils.isCurrentAppMode(AppMode.pelseedashcam, AppMode.vycol)) {
							// Subscription is sent as 1 when checked and 2 when not.
							user.subscribe = subscribeCheck.isChecked() ? 1 : 2;
							user.nickname = nicknameInput.getText().toString();
						}
						if (devicePopup != null && devicePopup.getSelectedDevice() != null) {
							user.selectedDevice = devicePopup.getSelectedDevice();
						}
						return userNao.registerUser(user, verifyToken);
					} else if (mode == MODE_RESET_PASSWORD) {
						return userNao.resetPassword(phone, passwordInput.getText().toString(), verifyToken);
					}
				}
				// Reached for the account step, and for modes other than register or reset.
				return null;
			}
		}.execute();
	}

	/**
	 * 回调
	 *
	 * @param v 按钮
	 */
	public void onActionViewPwd(View v) {
		// A null tag means the password is hidden; the tag is toggled between "" and null to
		// remember the state.
		if (v.getTag() == null) {
			// The cursor position is saved and restored around the transformation change so it
			// stays where the user left it.
			final int position = passwordInput.getSelectionStart();
			viewPwdButton.setTag("");
			viewPwdButton.setImageResource(R.drawable.eye_open_p);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordInput.setSelection(position);
		} else {
			final int position = passwordInput.getSelectionStart();
			viewPwdButton.setTag(null);
			viewPwdButton.setImageResource(R.drawable.eye_close_p);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordInput.setSelection(position);
		}
	}
}
