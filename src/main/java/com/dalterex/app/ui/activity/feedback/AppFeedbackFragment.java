/*
 * A feedback form that collects free text and contact details, checks them and stores them through
 * the messaging module's feedbackNao on a background task. The result is reported with a thank-you
 * dialog or a toast. initView finds the views and picks either the plain contact layout or the
 * order layout from the app mode. initData then builds a new Feedback from the fragment arguments
 * and fills the titles and default contact values, so it relies on the views bound in initView.
 * The submit view calls doSubmit2, which checks the input, folds extra fields into the content and
 * starts the task. Confirming the dialog either resets the form through initData or finishes the
 * host activity.
 */
package com.dalterex.app.ui.activity.feedback;

import adapter.ImageAdapter;

import common.StringUtils;
import common.LogUtils;
import common.ClickUtils;

import region.RegionHelper;

import helper.ClipboardUtils;
import helper.DialogFactory;

import dialog.ConfirmDialog;

import app.dialog.DisplayUtils;

import task.BackgroundTask;

import text.TextSpanBuilder;

import decoration.SpaceItemDecoration;

import app.oem.OemUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener only for the two order-mode contact buttons registered in initView;
 * the submit view uses a method reference instead.
 */
public class AppFeedbackFragment extends BaseTabFragment implements View.OnClickListener {
    public static final String TAG = AppFeedbackFragment.class.getSimpleName();

    public EditText contactEdit;
    public EditText contentEdit;
    public RadioGroup contactTypeGroup;
    public RadioButton phoneRadio;
    public RadioButton emailRadio;

    /**
     * initData replaces this with a fresh instance; doSubmit2 writes contact and content into
     * whichever instance is current, and the background task stores that same object.
     */
    public Feedback feedback = new Feedback();
    /**
     * Set from MsgerService in initData and used by the background task to store the feedback.
     */
    public FeedbackNao feedbackNao;
    public TextView titleView;
    /**
     * Set just before the task starts and cleared in handleResult; while it is true, doSubmit2
     * returns at once so repeated taps do not send twice.
     */
    public boolean committing;

    /**
     * Computed in initView from the app mode; it decides which layout is shown, which fields are
     * bound and which checks doSubmit2 runs.
     */
    public boolean isOrderMode = false;

    // 订单号
    public EditText orderNoEdit;
    // 手机号
    public EditText phoneEdit;
    // 姓名
    public EditText nameEdit;
    // 地址
    public EditText addressEdit;

    /**
     * The extra order-mode fields are bound only in order mode, except extraEdit2, which initView
     * binds in both modes because normal-mode submit reads it as a type prefix.
     */
    public EditText extraEdit1;

    public EditText extraEdit2;

    public EditText extraEdit3;

    public EditText extraEdit4;

    public EditText extraEdit5;
    /**
     * Null unless the account service reports a login; its username fills the contact field.
     */
    public User user;
    public TextView helpView;
    /**
     * Attachment section, shown only when isImageUploadSupported is true; otherwise cListAdapter
     * stays null, and doSubmit2 checks for that.
     */
    public ViewGroup cContainer;
    public TextView cImageTxt;
    public RecyclerView cList;
    public ImageAdapter cListAdapter;

    /**
     * The factory receives msg, but the shown text is then set to feedback_msg_thanks; confirming
     * is handled by onThanksDialogConfirm.
     */
    private void showThanksDialog(String msg) {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(baseActivity, msg, "feedback_dlg_thanks");
        dialog.attach(baseActivity);

        dialog.setMessage(getString(R.string.feedback_msg_thanks));

        dialog.setOnConfirmListener(view -> onThanksDialogConfirm(dialog, view));
    }

    /**
     * Arguments are set before init so that initData can later read type and catalog from them.
     */
    public static AppFeedbackFragment newInstance(BaseActivity baseActivity, Bundle args) {
        AppFeedbackFragment fragment = new AppFeedbackFragment();
        fragment.setArguments(args);
        fragment.init(baseActivity);
        return fragment;
    }

    private void openUrl(String url) {
        if(!url.startsWith("http") && !url.startsWith("tmall")) {
            url = "http://" + url;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_feedback, parent, false);
    }

    private void onSubmitClick(View view) {
        LogUtils.d(TAG, "onclick submit.");
        doSubmit2();
    }

    /**
     * @return whether the user fill in the form fields or not
     */
    public final boolean validateOrderFields(String name, String orderNo, String phone) {
        // Checks run in the order order number, phone, name; the first empty one gets the error
        // and focus and the method returns false, so only one error shows at a time. Address is
        // not checked.
        if (StringUtils.isEmpty(orderNo)) {
            orderNoEdit.setError(getString(R.string.msg_input_or_empty_prompt));
            orderNoEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.msg_input_or_empty_prompt));
            phoneEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.msg_input_or_empty_prompt));
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The caller passes orderNo as models and the extraEdit5 value as orderNo, so an empty models
     * marks orderNoEdit and an empty orderNo marks extraEdit5. Each error therefore lands on the
     * field its value came from.
     */
    public final boolean validateAkeeyoFields(String name, String episode, String molding, String series, String code, String models, String orderNo) {
        if (StringUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.msg_input_or_empty_prompt));
            nameEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(episode)) {
            extraEdit1.setError(getString(R.string.msg_input_or_empty_prompt));
            extraEdit1.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(molding)) {
            extraEdit2.setError(getString(R.string.msg_input_or_empty_prompt));
            extraEdit2.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(series)) {
            extraEdit3.setError(getString(R.string.msg_input_or_empty_prompt));
            extraEdit3.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(code)) {
            extraEdit4.setError(getString(R.string.msg_input_or_empty_prompt));
            extraEdit4.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(models)) {
            orderNoEdit.setError(getString(R.string.msg_input_or_empty_prompt));
            orderNoEdit.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(orderNo)) {
            extraEdit5.setError(getString(R.string.msg_input_or_empty_prompt));
            extraEdit5.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // Returns without changing anything if the arguments or any of the three modules are
        // missing.
        Bundle args = getArguments();

        PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
        MsgerService msgerService = DalterexSDK.getModule(MsgerService.class);
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        if (args == null || phoneService == null || msgerService == null || accountService == null) {
            return;
        }

        user = accountService.isLogon() ? accountService.user : null;

        feedback = new Feedback();
        // type defaults to 1 and catalog to 0; catalog 1 switches the title and the content hint
        // to the contact wording.
        feedback.type = args.getInt("type", 1);
        feedback.catalog = args.getInt("catalog", 0);
        feedback.imei = phoneService.getImei();
        feedbackNao = msgerService.feedbackNao;

        if (feedback.catalog == 1) {
            titleView.setText(R.string.feedback_hint_contact);
            contentEdit.setHint(R.string.feedback_hint_contact_msg);
        } else {
            titleView.setText(R.string.feedback_title);
            contentEdit.setHint(R.string.feedback_hint_content);
        }

        TextView tv = findViewById(R.id.top_helps);

        // A non-empty help text is coloured blue and its links become tappable; a tap goes to
        // openMedia.
        if (tv != null && !TextUtils.isEmpty(tv.getText().toString())) {
            new TextSpanBuilder()
                    .color(ContextCompat.getColor(tv.getContext(), R.color.blue))
                    .text(tv.getText().toString())
                    .into(tv)
                    .onClick((text, url) -> openMedia(text, url));
        }
        // Email is preselected in papago mode when the language is zh or iw, or when the logged-in
        // username is an email. Example: a logged-out user in another mode gives contact "", so b
        // is false and the phone radio is checked.
        boolean isCnLang = OemUtils.isCurrentAppMode(AppMode.papago) && Arrays.asList("zh", "iw").contains(ConfigMgr.appInfo.curLocale.getLanguage().toLowerCase(Locale.ENGLISH));
        String contact = user != null ? user.username : "";
        boolean b = isCnLang || (!TextUtils.isEmpty(contact) && StringUtils.isEmail(contact));
        emailRadio.setChecked(b);
        phoneRadio.setChecked(!b);
        // Only the email radio is hidden; the phone radio stays visible.
        emailRadio.setVisibility(shouldShowContactType() ? View.VISIBLE : View.GONE);

        contactEdit.setText(contact);
        // helpView is the submit view, found under R.id.submit.
        helpView.setOnClickListener(this::onSubmitClick);

        if (isImageUploadSupported()) {
            cContainer.setVisibility(View.VISIBLE);
            cImageTxt.setText(String.format(Locale.ENGLISH, "问题相关图片或视频(最多%d个)", 3));
            // The list starts with one empty-string entry; doSubmit2 collects only when the list
            // has more than one entry and skips empty strings, so this entry alone uploads
            // nothing.
            List<String> image = new ArrayList<>();
            image.add("");
            cListAdapter = new ImageAdapter(baseActivity);
            cListAdapter.setData(image);
            cList.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
            cList.addItemDecoration(new SpaceItemDecoration(0, 0, DisplayUtils.dp2px(baseActivity, 6.0F)));
            cList.setAdapter(cListAdapter);
        }
    }

    @Override
    public void initView() {
        // Only joyhouse and akeeyo use the order layout.
        isOrderMode = OemUtils.isCurrentAppMode(AppMode.joyhouse, AppMode.akeeyo);
        titleView = findViewById(R.id.top_title);
        contentEdit = findViewById(R.id.content);
        contactEdit = findViewById(R.id.contact);
        contactTypeGroup = findViewById(R.id.contact_type_group);
        phoneRadio = findViewById(R.id.contact_type_phone);
        emailRadio = findViewById(R.id.contact_type_email);
        helpView = findViewById(R.id.submit);
        cContainer = findViewById(R.id.feedback_container);
        cImageTxt = findViewById(R.id.commit_txt);
        cList = findViewById(R.id.commit_list);

        // The back view is hidden when the fragment is hosted by MainActivity, which matches
        // onThanksDialogConfirm resetting the form there instead of finishing.
        ClickUtils.setVisible(!(baseActivity instanceof MainActivity), findViewById(R.id.top_back_view));
        if (OemUtils.isCurrentAppMode(AppMode.peztio, AppMode.navycrest, AppMode.geqimo, AppMode.papago, AppMode.hugologdash, AppMode.skycamm, AppMode.iiwey)) {
            findViewById(R.id.top_helps).setVisibility(View.VISIBLE);
        }

        ViewGroup normalEditLayout = findViewById(R.id.normal_contact);
        ViewGroup orderEditLayout = findViewById(R.id.order_edit_info);

        extraEdit2 = findViewById(R.id.akeeyo_contact_molding);
        if (!isOrderMode) {
            // 普通模式
            normalEditLayout.setVisibility(View.VISIBLE);
            orderEditLayout.setVisibility(View.GONE);
        } else {
            normalEditLayout.setVisibility(View.GONE);
            orderEditLayout.setVisibility(View.VISIBLE);
            // 订单号
            orderNoEdit = findViewById(R.id.order_no);
            // 手机号
            phoneEdit = findViewById(R.id.order_phone);
            // 姓名
            nameEdit = findViewById(R.id.order_name);
            // 地址
            addressEdit = findViewById(R.id.order_address);

            extraEdit1 = findViewById(R.id.akeeyo_contact_episode);
            extraEdit3 = findViewById(R.id.akeeyo_contact_series);
            extraEdit4 = findViewById(R.id.akeeyo_contact_code);
            extraEdit5 = findViewById(R.id.akeeyo_contact_order);

            // Both buttons are handled by onClick below.
            findViewById(R.id.akeeyo_mail).setOnClickListener(this);
            findViewById(R.id.akeeyo_bilibili).setOnClickListener(this);
        }
    }

    /**
     * 发送反馈
     */
    public final void doSubmit2() {
        if (committing) {
            LogUtils.e(TAG, "doSubmit().isCommitting");
            return;
        }

        int checkedId = contactTypeGroup.getCheckedRadioButtonId();
        String contact = contactEdit.getText().toString();

        // With no checked radio (-1) or an empty contact, contactType becomes 0 and contact null;
        // otherwise contactType holds the checked button's view id.
        if (checkedId < 0 || StringUtils.isEmpty(contact)) {
            feedback.contactType = 0;
            feedback.contact = null;
        } else {
            feedback.contactType = checkedId;
            feedback.contact = contact;
        }

        feedback.content = contentEdit.getText().toString();

        // Empty content shows the hint that matches the catalog and stops the submit.
        if (StringUtils.isEmpty(feedback.content)) {
            int a = feedback.catalog == 1 ?
                    R.string.feedback_hint_contact_msg : R.string.feedback_hint_content;
            toastShort(a);
            return;
        }
        List<String> urlS = new ArrayList<>();
        // Example: data ["", "a.jpg", "b.mp4"] gives urlS [a.jpg, b.mp4]. A list holding only the
        // first entry is not scanned.
        if (cListAdapter != null && cListAdapter.getData().size() > 1) {
            List<String> data = cListAdapter.getData();
            for (String url : data) {
                if (!TextUtils.isEmpty(url)) {
                    urlS.add(url);
                }
            }
        }

        if (!isOrderMode) {
            // The gocam family requires a contact in normal mode.
            if (StringUtils.isEmpty(feedback.contact) && OemUtils.isGocamFamily()) {
                toastShort(R.string.feedback_alert_contact);
                LogUtils.d(TAG, "no contact.");
                return;
            }

            // For veecar or avylet, the contact is checked against the format of the selected
            // radio.
            if (OemUtils.isVeecarOrAvylet()) {
                if (phoneRadio.isChecked() && !StringUtils.isPhone(feedback.contact)) {
                    toastShort(R.string.error_phone_number_invalid);
                    return;
                }

                if (emailRadio.isChecked() && !StringUtils.isEmail(feedback.contact)) {
                    toastShort(R.string.error_email_invalid);
                    return;
                }
            }

            String typeName = extraEdit2.getText().toString();
            // Example: typeName "X" and content "broken" become "[X]broken".
            if (!TextUtils.isEmpty(typeName)) {
                feedback.content = "[" + typeName + "]" + feedback.content;
            }
        } else {
            String name = nameEdit.getText().toString();
            String orderNo = orderNoEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String address = addressEdit.getText().toString();
            String episode = extraEdit1.getText().toString();
            String molding = extraEdit2.getText().toString();
            String series = extraEdit3.getText().toString();
            String code = extraEdit4.getText().toString();
            String order = extraEdit5.getText().toString();

            LogUtils.e(TAG, "doSubmit().isNormalContact=false, orderNo=" + orderNo + ", phone=" + phone + ", addr=" + address);
            // joyhouse validates and then prefixes order number, phone and address, e.g.
            // "[A1][555][Road]" before the text.
            if (OemUtils.isCurrentAppMode(AppMode.joyhouse)) {
                if (!validateOrderFields(name, orderNo, phone)) {
                    return;
                }
                feedback.content = "[" + orderNo + "][" + phone + "][" + address + "]" + feedback.content;
            }
            // akeeyo prefixes six bracketed fields in the order episode, molding, series, code,
            // order number, order.
            if (OemUtils.isCurrentAppMode(AppMode.akeeyo)) {
                if (!validateAkeeyoFields(name, episode, molding, series, code, orderNo, order)) {
                    return;
                }
                feedback.content = "[" + episode + "][" + molding + "][" + series + "][" + code + "][" + orderNo + "][" + order + "]" + feedback.content;
            }
            // In order mode the contact becomes the entered name, while contactType keeps the
            // radio value set above.
            feedback.contact = name;
        }

        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Submission is refused while the phone is on a device's Wi-Fi, checked after all form
        // checks.
        if (cameraService.getDeviceOfCurWiFi() != null) {
            toastLong(R.string.login_connected_error);
            LogUtils.d(TAG, "device is connected.");
            return;
        }

        // Set before the loading view and the task start, so a tap during the upload is ignored.
        committing = true;
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPostExecute(Object res) {
                handleResult((Integer) res);
            }

            @Override
            public Integer doInBackground(Object param) {
                LogUtils.d(TAG, "addFeedback.");
                // The Integer returned here is the code that handleResult maps to a message.
                return feedbackNao.addFeedback(feedback, urlS);
            }

            public void handleResult(Integer result) {
                LogUtils.d(TAG, "addFeedback result:" + result);
                // Loading is hidden and committing cleared before any dialog, so a failed send can
                // be retried.
                baseActivity.hideLoading();

                committing = false;
                // 0 shows the commit-ok dialog and -3 the saved dialog. 3 shows the saved dialog
                // for the listed modes and a mail-sent toast for the rest. Any other code shows
                // the failure toast.
                if (result == 0) {
                    showThanksDialog(getString(R.string.feedback_msg_commit_ok));
                } else if (result == -3) {
                    showThanksDialog(getString(R.string.feedback_msg_save_ok));
                } else if (result == 3) {
                    if (OemUtils.isCurrentAppMode(AppMode.redtiger, AppMode.km99, AppMode.wolfbox, AppMode.hugologdash, AppMode.gkugo)) {
                        showThanksDialog(getString(R.string.feedback_msg_save_ok));
                    } else {
                        toastLong(getString(R.string.feedback_msg_send_mail_ok));
                    }
                } else {
                    toastLong(R.string.feedback_msg_commit_failed);
                }
            }
        };
        // longer loading timeout when attachments are uploaded
        baseActivity.showLoading(urlS.isEmpty() ? 10 : 120);
        task.execute();
    }

    private void copyToClipboard(String str) {
        ClipboardUtils.copy(baseActivity, str);
    }

    public final boolean shouldShowContactType() {
        // The excluded modes are checked first, so they return false even when the region is
        // mainland.
        if (OemUtils.isCurrentAppMode(AppMode.peztio, AppMode.navycrest,
                AppMode.geqimo, AppMode.vycol, AppMode.pelseedashcam, AppMode.spedal)) {
            return false;
        }

        // Outside the excluded modes, the listed modes or a mainland region show the email option.
        return OemUtils.isCurrentAppMode(AppMode.papago, AppMode.gocam, AppMode.gosafe, AppMode.hugologdash) || RegionHelper.isMainland();
    }

    public final boolean isImageUploadSupported() {
        // Only Viidure mode shows the attachment section in initData.
        return OemUtils.isCurrentAppMode(AppMode.Viidure);
    }

    public final void openMedia(String text, String url) {
        // The link text is not used; only the url goes to ClipboardUtils.show.
        ClipboardUtils.show(baseActivity, url);
    }

    public final void onThanksDialogConfirm(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        // In MainActivity the form is cleared and initData starts a new Feedback; in any other
        // host the activity is closed.
        if(baseActivity instanceof MainActivity) {
            contentEdit.setText("");
            contactEdit.setText("");
            initData();
        } else {
            baseActivity.finish();
        }
    }

    @Override
    public void onTabFragmentAppear() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.akeeyo_mail:
                try {
                    // Tries a mailto SENDTO intent; if starting it throws, for example when no app
                    // handles it, the address is copied to the clipboard instead.
                    String email = getString(R.string.feedback_service_email);
                    Uri uri = Uri.parse("mailto:" + email);
                    Intent data = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(data);
                } catch (Exception e) {
                    copyToClipboard(getString(R.string.feedback_service_email));
                }
                break;
            case R.id.akeeyo_bilibili:
                openUrl(getString(R.string.feedback_bilibili_url));
                break;
            default:
                break;
        }
    }
}
