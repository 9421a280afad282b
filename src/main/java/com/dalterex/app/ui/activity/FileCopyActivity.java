package com.dalterex.app.ui.activity;

/**
 * Copies the camera files handed over in RemoteResService.tmpDownFileList onto the phone, into
 * the local album, the way the download page does.
 */
public class FileCopyActivity extends FileDownloadActivity {
}
