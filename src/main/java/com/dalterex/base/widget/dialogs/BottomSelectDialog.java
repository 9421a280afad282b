/*
 * Generic bottom sheet that lists items in a RecyclerView and reports the tapped position. Items
 * are copied into the dialog's own list at construction, the optional title is applied in
 * initView, and initData attaches a vertical list whose view holders colour the row at
 * selectedIndex with the theme font colour. A row tap calls the ItemSelectListener with the
 * dialog, the full list and the position, leaving dismissal to the listener; the cancel row
 * dismisses and then notifies the DismissListener.
 */
package com.dalterex.base.widget.dialogs;

import common.StringUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSelectDialog<E> extends BottomFragmentDialog {
    public ItemSelectListener selectListener;
    public DismissListener dismissListener;
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public String title;
    public TextView titleView;
    /**
     * Row highlighted on bind; a value outside 0..size-1, such as -1, highlights nothing.
     */
    public int selectedIndex;
    public List<E> items = new ArrayList<>();

    public BottomSelectDialog() {
    }//不能删，系统恢复时反射调用该构造方法

    public BottomSelectDialog(FragmentActivity activity, ItemSelectListener callback, int index, E... objs) {
        // The varargs are wrapped as a list and then copied by addAll, so later changes to the
        // array do not reach items.
        this(activity, callback, index, Arrays.asList(objs));
    }

    public BottomSelectDialog(FragmentActivity activity, ItemSelectListener callback, int index, List<E> list) {
        super(activity, R.layout.dialog_bottom_select_layout);
        selectListener = callback;
        selectedIndex = index;
        items.addAll(list);
    }

    public void setDismissListener(DismissListener l) {
        this.dismissListener = l;
    }

    /**
     * 选择器title
     * @param title 传入空字符串则不显示title
     */
    public void setTitle(String title) {
        // Read only in initView, so it must be set before the dialog's view is created.
        this.title = title;
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A null or empty title, as judged by StringUtils.isEmpty, hides the title view.
        if (!StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });
    }


    public interface ItemSelectListener {
        void onItemSelected(BottomSelectDialog dlg, List items, int position);
    }

    public interface DismissListener {
        void onDismiss();
    }


    public class ItemAdapter extends RecyclerView.Adapter {

        public void bindItem(ItemViewHolder holder, int position) {
            // Binds the element at position along with the index the holder keeps for its click
            // handler.
            holder.bind((String) items.get(position), position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_select_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public Object item;
        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; the holder keeps the last bound position, so a
            // recycled row reports the row it currently shows.
            itemView.setOnClickListener(this);
        }

        public void bind(Object item, int position) {
            this.item = item;
            this.position = position;
            TextView view = itemView.findViewById(R.id.tv_name);
            view.setText(item.toString());
            if (position == selectedIndex) {
                // Compares the bound position with selectedIndex on every bind, so rows recycled
                // into or out of the selected slot get the matching colour.
                view.setTextColor(activity2.getResources().getColor(R.color.color_font_theme));
            } else {
                view.setTextColor(activity2.getResources().getColor(R.color.color_font_normal));
            }
        }

        @Override
        public void onClick(View view) {
            // Passes the dialog itself so the listener can dismiss it or read its state.
            selectListener.onItemSelected(BottomSelectDialog.this, items, position);
        }
    }
}
