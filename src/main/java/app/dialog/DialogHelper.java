/*
 * Static helpers that gate a feature behind VIP checks, build a bottom share dialog, and decide
 * whether a configured activity dialog is due. checkVipAndRun runs the callback directly when VIP
 * is disabled or the function passes OemUtils.hasVipFunc; otherwise it shows a confirm dialog.
 * showActivityDialogIfNeeded reads the link of type 9, parses its content as a
 * DialogConfigParameter, and compares it with LocalCounter 1 to limit how often the dialog
 * appears.
 */
package app.dialog;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.base.model.LocalCounter;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.core.modules.skin.model.DialogConfigParameter;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.ShareViewLayout.ShareInfoListener;
import com.dalterex.app.ui.widget.dialogs.BottomShareDialog;
import com.dalterex.app.ui.widget.dialogs.CommonActivityDialog;
import com.dalterex.base.ui.activity.BaseActivity;

import navigation.RegisterNavigator;

import action.ActionHandler;

import callback.ActionCallback;

import context.AppContext;

import app.oem.OemUtils;

import common.JsonUtils;

import dialog.ConfirmDialog;

import helper.DialogFactory;

/**
 * Helper to build, prepare and help to show dialogs
 */
public abstract class DialogHelper {

    /**
     * 检查是否需要检查VIP，根据检查结果，展示不同的弹窗
     */
    public static void checkVipAndRun(final BaseActivity activity,
                                      final Func func,
                                      final ActionCallback callback) {
        // The callback may be null. In both early-exit paths it is invoked only when present, and
        // no dialog is shown.
        if (!AppContext.getInstance().core.settings.isVipEnabled()) {
            if (callback != null) callback.invoke();
            return;
        }
        if (OemUtils.hasVipFunc(func)) {
            if (callback != null) callback.invoke();
            return;
        }
        // When neither check passes, a permission record whose alarm is 1 leads to the
        // phone-verification prompt. Any other case, including a null record, falls through to the
        // buy-VIP prompt.
        final VIPPermissionInfo permInfo = ConfigMgr.appInfo.vipPermissionInfo;
        // alarm 为 1 时需先验证手机号
        if (permInfo != null && permInfo.alarm == 1) {
            final ConfirmDialog phoneTipDialog = DialogFactory.createTipDialog(
                    activity, activity.getString(R.string.hint_phone_verify),
                    "verify_phone");
            // Confirming dismisses the dialog and then starts registration with the record's
            // username. The callback is not invoked on this path.
            phoneTipDialog.setOnConfirmListener(v -> {
                phoneTipDialog.dismiss();
                RegisterNavigator.start(activity, permInfo.username, 5, 1);
            });
            phoneTipDialog.show(activity);
            return;
        }
        final ConfirmDialog noVipDialog = DialogFactory.createConfirmDialog(
                activity, activity.getString(R.string.hint_need_vip_member_ship),
                "buy_vip_member_ship");
        noVipDialog.setConfirmText(activity.getString(R.string.title_buy));
        // Confirming dismisses the dialog and opens the purchase flow. The callback is not run
        // from this dialog either.
        noVipDialog.setOnConfirmListener(v -> {
            noVipDialog.dismiss();
            ActionHandler.openBuyVip(activity);
        });
        noVipDialog.show(activity);
    }

    /**
     * Wires the layout's cancel button to dismiss the returned dialog and attaches the share
     * listener. The caller still has to show the dialog.
     */
    public static BottomShareDialog createShareDialog(
            BaseActivity activity,
            int flags,
            ShareInfoListener shareInfoListener) {
        final ShareViewLayout layout = new ShareViewLayout(activity, flags);
        final BottomShareDialog dialog = new BottomShareDialog(activity, layout, false);
        layout.setCancelOnClickListener(v -> dialog.dismiss());
        layout.setShareInfoListenser(shareInfoListener);
        return dialog;
    }

    public static void showActivityDialogIfNeeded(BaseActivity activity) {
        final RspLinks.Link link = RspLinks.getLinkByType(9);
        if (null == link) {
            return;
        }
        // A missing link or unparseable content ends the method before the counter is read or
        // changed.
        final DialogConfigParameter cp = (DialogConfigParameter) JsonUtils.parseObject(DialogConfigParameter.class, link.content);
        if (cp == null) {
            return;
        }
        // For openas 101, the dialog is skipped when the user already holds an effective VIP
        // permission.
        if (cp.openas == 101) {
            final VIPPermissionInfo permInfo = ConfigMgr.appInfo.vipPermissionInfo;
            if (permInfo != null && permInfo.isEffective()) {
                return;
            }
        }

        // 按配置的版本和次数限制弹窗显示
        LocalCounter one = LocalCounter.getLocalCounter(1);
        // A stored version newer than the config suppresses the dialog. With the same version, the
        // dialog is suppressed once the stored count reaches cp.count: stored version 3 with count
        // 2, against config version 3 with count 2, returns here.
        if (one.version > cp.version) {
            return;
        }
        if (one.version == cp.version) {
            if (one.count >= cp.count) {
                return;
            }
        }
        // A newer config version resets the count, and no showing happens when cp.count is 0.
        // Example: stored version 2, count 5, config version 3
        // gives count 0, then the save.
        if (one.version < cp.version) {
            one.count = 0;
            if (cp.count <= 0) {
                return;
            }
        }
        // The config version is stored and the counter is passed to plusAndSave before the dialog
        // is created and shown.
        one.version = cp.version;
        LocalCounter.plusAndSave(one);
        final CommonActivityDialog dlg = CommonActivityDialog.newInstance(link);
        dlg.showInActivity(activity);
    }
}
