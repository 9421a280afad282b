/*
 * Builds a white vertical sheet of two centred text rows, share above cancel, and turns a tap on
 * share into a system share chooser. onShare asks the listener set through setShareInfoListenser
 * for a ShareInfo at tap time and does nothing when there is no listener or it returns null. A
 * text info, or any info without a uri, is sent as plain text; otherwise the uri is sent as a
 * stream with a read grant, its MIME type taken from the info's type. The cancel row does only
 * what setCancelOnClickListener installs.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

import app.dialog.ShareManager;

/**
 * The share sheet's content: a share row that hands the ShareInfo from the listener to the system share
 * chooser, and a cancel row. flags is the kind of content (ShareManager.SHARE_TYPE_*).
 */
public class ShareViewLayout extends LinearLayout {
    public final int flags;
    private ShareInfoListener shareInfoListener;
    private final TextView cancelView;

    public ShareViewLayout(Context context, int flags) {
        super(context);
        this.flags = flags;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // Each row is appended as it is created, so creating share before cancel is what puts it
        // on top.
        final TextView shareView = row(context, R.string.account_share);
        shareView.setOnClickListener(this::onShare);
        cancelView = row(context, R.string.account_cancel);
    }

    private TextView row(Context context, int textRes) {
        final TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        // The minimum height is 48 density units turned into pixels, so at density 2.0 a row is at
        // least 96 px tall; the cast truncates any fraction.
        tv.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setCancelOnClickListener(OnClickListener l) {
        cancelView.setOnClickListener(l);
    }

    public void setShareInfoListenser(ShareInfoListener l) {
        this.shareInfoListener = l;
    }

    private void onShare(View v) {
        // The info is fetched on every tap rather than stored, so the listener can hand over
        // whatever is current at that moment.
        final ShareInfo info = shareInfoListener == null ? null : shareInfoListener.getShareInfo();
        if (info == null) {
            return;
        }
        final Intent send = new Intent(Intent.ACTION_SEND);
        // A missing uri sends the text even when the type is image, audio or video, so EXTRA_TEXT
        // then carries info.text.
        if (info.type == ShareManager.SHARE_TYPE_TEXT || info.uri == null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, info.text);
        } else {
            send.setType(info.type == ShareManager.SHARE_TYPE_IMG ? "image/*"
                    : info.type == ShareManager.SHARE_TYPE_AUDIO ? "audio/*" : "video/*");
            send.putExtra(Intent.EXTRA_STREAM, info.uri);
            // The read grant lets the app picked in the chooser open the content uri.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is added because getContext() need not be an Activity, and starting an activity
        // from another kind of context requires that flag.
        getContext().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** What to share: a content uri of the given ShareManager type, or a text. */
    public static class ShareInfo {
        public final Uri uri;
        public final int type;
        public final String text;

        public ShareInfo(Uri uri, int type, String text) {
            this.uri = uri;
            this.type = type;
            this.text = text;
        }
    }

    public interface ShareInfoListener {
        ShareInfo getShareInfo();
    }
}
