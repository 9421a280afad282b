/*
 * Base DialogFragment that inflates a layout chosen by subclasses and runs a fixed set-up sequence
 * once the view exists. onAttach stores the hosting activity and onDestroyView clears it, so
 * activity is only non-null between those two points. After onCreateView, onViewCreated calls
 * handleArguments, setupViews, setupListeners and loadData in that order; each is an empty hook
 * for subclasses. Showing goes through showSafely, which commits the add allowing state loss, and
 * dismiss likewise dismisses allowing state loss.
 */
package com.dalterex.base.widget.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class AbsDialogFragment extends DialogFragment {
    public FragmentActivity activity;
    public final String tag = getClass().getSimpleName();

    // Dismisses allowing state loss; does nothing once the fragment has no FragmentManager
    @Override
    public void dismiss() {
        // Without a FragmentManager the fragment is not added, so there is nothing to dismiss.
        if (this.getFragmentManager() == null)
            return;
        super.dismissAllowingStateLoss();
    }


    @LayoutRes
    public int getLayoutId() {
        // Zero means the subclass has no layout of its own, and onCreateView then hands over to
        // the superclass.
        return 0;
    }

    public void handleArguments(Bundle arguments) {}

    public void setupViews(View rootView, Bundle savedInstanceState) {}

    public void setupListeners() {}

    // Called last in onViewCreated
    public void loadData() {}

    public void showDialog(FragmentActivity activity) {
        showInActivity(activity);
    }

    public void showInActivity(FragmentActivity activity) {
        // A null activity shows nothing; the fragment tag is the activity's simple class name.
        if(null != activity && null != activity.getSupportFragmentManager())
            showSafely(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
    }

    // Marks the dialog as shown through reflection so it can be committed allowing state loss; falls back to show()
    public void showSafely(FragmentManager fragmentManager, String tag) {
        try {
            // These are the DialogFragment flags that show() itself sets, so the fragment's state
            // matches a normal show while the commit below allows state loss. If either field is
            // absent or cannot be set, the catch falls back to plain show().
            Field f = DialogFragment.class.getDeclaredField("mDismissed");
            f.setAccessible(true);
            f.set(this, false);
            f = DialogFragment.class.getDeclaredField("mShownByMe");
            f.setAccessible(true);
            f.set(this, true);
        } catch (Exception e) {
            show(fragmentManager, tag);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Example: getLayoutId() returning 0 (the default) or any negative value skips inflation;
        // a positive resource id is inflated without attaching to container, since the fragment
        // attaches it itself.
        return layoutId > 0 ? inflater.inflate(layoutId, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handleArguments(getArguments());
        setupViews(view, savedInstanceState);
        setupListeners();

        loadData();
    }
}
