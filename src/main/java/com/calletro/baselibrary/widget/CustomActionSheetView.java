/*
 * Bottom action sheet built in code. newInstance stores the option models in the arguments Bundle.
 * onCreateView reads them back and stacks one centered TextView per option, followed by a cancel
 * row. onStart pins the dialog window to the bottom at full width. Every row dismisses the sheet
 * before it notifies the listener.
 */
package com.calletro.baselibrary.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部操作菜单：若干选项加一个“取消”
 */
public class CustomActionSheetView extends DialogFragment {

    /**
     * Every method has an empty default, so a caller overrides only what it needs. A row click
     * calls onItemClick and then onSelect; a cancel click calls onItemClick and then onCancel.
     */
    public interface OnSimpleActionSheetListener {
        default void onItemClick(int position, boolean isCancel) {
        }

        default void onSelect(int position, String title) {
        }

        default void onCancel() {
        }
    }

    private static final String KEY_ITEMS = "items";
    /**
     * The listener is held only in this field, not in the arguments, so an instance recreated by
     * the framework has no listener and its rows only dismiss.
     */
    private OnSimpleActionSheetListener listener;

    public static CustomActionSheetView newInstance(ActionSheetModel[] items) {
        CustomActionSheetView view = new CustomActionSheetView();
        Bundle args = new Bundle();
        // The array travels as a Serializable, which is why ActionSheetModel implements that
        // interface.
        args.putSerializable(KEY_ITEMS, items);
        view.setArguments(args);
        return view;
    }

    public void setOnSimpleActionSheetListener(OnSimpleActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Throws NullPointerException if the instance was created without newInstance, because
        // getArguments is then null.
        ActionSheetModel[] items = (ActionSheetModel[]) getArguments().getSerializable(KEY_ITEMS);
        for (int i = 0; i < items.length; i++) {
            // Copied into final locals so each click lambda keeps its own row index and model.
            final int position = i;
            final ActionSheetModel item = items[i];
            TextView option = option(item.getTitle(), item.getColor(), item.isBold());
            option.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, false);
                    listener.onSelect(position, item.getTitle());
                }
            });
            root.addView(option);
        }
        TextView cancel = option("取消", "#999999", false);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Cancel reports position -1 with isCancel true, so a single onItemClick handler
                // can tell it apart from real rows, which start at 0.
                listener.onItemClick(-1, true);
                listener.onCancel();
            }
        });
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be null, for example when the fragment is shown embedded;
        // the layout is then left as it is.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView option(String text, String color, boolean bold) {
        TextView option = new TextView(getActivity());
        option.setText(text);
        option.setTextColor(Color.parseColor(color));
        option.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(16);
        // Gives 14 dp of vertical padding, which is 42 px at density 3.0; the text size of 16 is
        // in sp.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        option.setPadding(0, pad, 0, pad);
        return option;
    }
}
