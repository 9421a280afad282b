/*
 * Shows a bottom sheet that lists options as rows and reports the tapped row to a listener. The
 * constructors copy the options into the dialog's own list, wrapping an array as a list first.
 * initView finds the RecyclerView. initData needs it and attaches a vertical layout and the
 * adapter. A row is coloured as selected when its position equals selectedIndex. Tapping a row
 * does not close the sheet; the listener receives the dialog and can dismiss it itself.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSettingSelectDialog extends BottomFragmentDialog {

    public RecyclerView list;
    public RecyclerView.Adapter adapter;
    public SelectionListener listener;
    /**
     * Filled once by the constructor through addAll, so later changes to the caller's list do not
     * change the rows.
     */
    public List options = new ArrayList<>();
    /**
     * Index of the highlighted row. A value outside 0 to size minus one, such as -1, highlights no
     * row.
     */
    public int selectedIndex;

    public BottomSettingSelectDialog() {
    }

    public BottomSettingSelectDialog(BaseActivity activity, SelectionListener listener, int selectedIndex, List options) {
        super(activity, R.layout.dialog_bottom_setting_select);
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        this.options.addAll(options);
    }

    public BottomSettingSelectDialog(BaseActivity activity, SelectionListener listener, int selectedIndex, Object[] options) {
        this(activity, listener, selectedIndex, Arrays.asList(options));
    }

    @Override
    public void initData() {
        list.setLayoutManager(new LinearLayoutManager(activity2));
        list.setAdapter(adapter = new OptionAdapter());
    }

    @Override
    public void initView() {
        list = (RecyclerView) findViewById(R.id.rv_list);
        findViewById(R.id.tv_bottom_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SelectCallback {

    }

    public interface SelectionListener {
        /**
         * Receives the dialog, the whole option list and the tapped index. For example, position 2
         * maps to options.get(2).
         */
        void onItemSelected(BottomSettingSelectDialog dialog, List options, int position);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Object value;
        /**
         * Set on each bind because RecyclerView reuses holders for different rows. onClick reports
         * the value set by the latest bind.
         */
        public int position;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(Object value, int position) {
            this.value = value;
            this.position = position;
            TextView textView = itemView.findViewById(R.id.tv_name);
            textView.setText(value.toString());
            // Both branches set a colour, so a reused holder never keeps the highlight of the row
            // it showed before.
            if (position == selectedIndex) {
                textView.setTextColor(activity2.getResources().getColor(R.color.setting_item_selected));
            } else {
                textView.setTextColor(activity2.getResources().getColor(R.color.setting_item_normal));
            }
        }

        @Override
        public void onClick(View v) {
            listener.onItemSelected(BottomSettingSelectDialog.this, options, position);
        }
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_setting_select_item, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            holder.bind((String) options.get(position), position);
        }

        @Override
        public int getItemCount() {
            // The row count follows the list, so an empty list shows no rows.
            return options.size();
        }
    }
}
