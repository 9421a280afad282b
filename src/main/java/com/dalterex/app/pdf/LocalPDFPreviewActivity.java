/*
 * Sets the local PDF preview route's title and nothing else; this class sets no content view of
 * its own.
 */
package com.dalterex.app.pdf;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** Route app/local_pdf_preview: opens with its title. */
@RouterAnno(host = "app", path = "local_pdf_preview")
public class LocalPDFPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_local_pdf_preview);
    }
}
