/*
 * Deletes the pager's current cloud file on a background task and then updates the activity.
 * doInBackground asks NetdevService to delete the file and, on success, removes it from the
 * activity's cloudFiles and fileUrls. onPostExecute then refreshes the pager or shows a failure
 * toast.
 */
package com.dalterex.app.ui.activity;

import android.view.View;

import task.BackgroundTask;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.netdev.model.CloudFile;

import java.util.ArrayList;

public class DeleteFileTask extends BackgroundTask {
    private final CloudImagePagerActivity activity;

    public DeleteFileTask(CloudImagePagerActivity activity) {
        this.activity = activity;
    }


	@Override
	public void onPostExecute(Object result) {
        onDeleteResult((Boolean) result);
    }
	
	@Override
	public Boolean doInBackground(Object param) {
        // Rechecks the index against cloudFiles; an index out of range or a failed service call
        // yields false.
        if (CloudImagePagerActivity.getCurrentPosition(this.activity) < CloudImagePagerActivity.getCloudFiles(this.activity).size()) {
            if (CloudImagePagerActivity.getValidPosition(this.activity) >= 0) {
                ArrayList<CloudFile> cloudFiles = new ArrayList<>();
                cloudFiles.add(CloudImagePagerActivity.getCloudFile(this.activity));
                // The service takes a list, so the single file is wrapped in one.
                boolean ok = CloudImagePagerActivity.getNetdevService(this.activity).delCloudAlbumFiles(cloudFiles);
                if (ok) {
                    // Removes the file from cloudFiles by index and from fileUrls by remote URL.
                    // cloudFile still refers to the deleted entry until refreshAfterDelete moves
                    // the page, so its URL finds the matching fileUrls entry.
                    CloudImagePagerActivity.getCloudFiles(this.activity).remove(CloudImagePagerActivity.getSelectedPosition(this.activity));
                    CloudImagePagerActivity.getRemoteUrls(this.activity).remove(CloudImagePagerActivity.getCloudFile(this.activity).getRemoteUrl());
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private void onDeleteResult(Boolean success) {
        if (success.booleanValue()) {
            this.activity.refreshAfterDelete();
        } else {
            this.activity.showToast(R.string.del_favor_fail);
        }
        // Hidden after either outcome, undoing the spinner shown in onDeleteConfirmed.
        this.activity.progressView.setVisibility(View.GONE);
    }
}
