// Stand-in for Android-PickerView's OptionsPickerView: a platform dialog listing the options
// (their toString()), first one checked, with 取消 and 确定 buttons. 确定 passes the checked index
// to the listener; with a second level, a second dialog then lists that option's sub-options.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int cancelColor;
    private final int submitColor;
    private String title;
    private List<T> options1;
    private List<List<T>> options2;

    /** A colour of 0 leaves the dialog theme's button colour. */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int cancelColor, int submitColor) {
        this.context = context;
        this.listener = listener;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void show() {
        show(null);
    }

    /** v is handed back to the listener. */
    public void show(View v) {
        pick(options1, index1 -> {
            if (options2 == null) {
                listener.onOptionsSelect(index1, 0, 0, v);
            } else {
                pick(options2.get(index1), index2 -> listener.onOptionsSelect(index1, index2, 0, v));
            }
        });
    }

    private void pick(List<T> options, Picked picked) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(options.get(i));
        }
        int[] checked = {0};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, 0, (d, which) -> checked[0] = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> picked.index(checked[0]))
                .show();
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        if (submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
    }

    private interface Picked {
        void index(int index);
    }
}
