/*
 * Shows the name of the AI template group passed in under "extra_data" and, on a button tap, asks
 * the album picker for a photo. The picked path then goes to the local image editor, together with
 * a template built from the group. The group is read in onCreateView and kept in a field, because
 * openEditor runs later, from the picker's result callback.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;
import com.dalterex.app.core.modules.skin.model.AiTemplateInfoGroup;
import com.xiaojinzi.component.anno.FragmentAnno;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterResult;

import routing.RouterHelper;

/**
 * Page fragment.magic_sky: the AI template it is handed (extra_data) is applied to a photo that the user picks
 * from the album, by the photo editor's AI-template launch (type 1).
 */
@FragmentAnno("fragment.magic_sky")
public class MagicSkyFragment extends Fragment {
    private AiTemplateInfoGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magic_sky, container, false);
        // requireArguments() throws when the fragment has no arguments, and the cast needs an
        // AiTemplateInfoGroup stored under "extra_data", since group.name is read on the next
        // line.
        group = (AiTemplateInfoGroup) requireArguments().getSerializable("extra_data");
        ((TextView) view.findViewById(R.id.tv_template_name)).setText(group.name);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(v -> pickPhoto());
        return view;
    }

    /** The album's photo list (select_album launch type 1) answers with the picked photo's path. */
    private void pickPhoto() {
        // requestCodeRandom() gives this request its own code so the picker's result reaches this
        // callback; only onSuccess is overridden, so a cancelled or failed pick leaves the page as
        // it is.
        Router.with(requireActivity()).host("app").path("select_album").putInt("launch_type", 1)
                .requestCodeRandom().forwardForIntent(new BiCallback.BiCallbackAdapter<Intent>() {
                    @Override
                    public void onSuccess(RouterResult result, Intent intent) {
                        openEditor(intent.getStringExtra("path"));
                    }
                });
    }

    private void openEditor(String path) {
        AiTemplateInfo template = new AiTemplateInfo();
        // The template carries only the group's code, as its id, and the group's name; its other
        // fields stay at their defaults.
        template.id = group.code;
        template.name = group.name;
        Bundle extras = new Bundle();
        // The editor gets the picked path, launch type 1 and the template in one
        // ImageEditIntentInfo under "extra_data".
        extras.putParcelable("extra_data", new ImageEditIntentInfo(path, 1, template));
        RouterHelper.navigate(requireActivity(), "local_image_edit", extras, null);
    }
}
