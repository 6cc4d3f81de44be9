// Stands in for Android-PickerView 3.x's com.bigkoo.pickerview.OptionsPickerView (no registry
// serves it): lists the first-level options in a dialog, then the second-level options of the one
// picked, and hands the picked positions to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder b;
    private List<T> options1;
    private List<List<T>> options2;

    private OptionsPickerView(Builder b) {
        this.b = b;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        options1 = options1Items;
        options2 = options2Items;
    }

    public void show() {
        if (options1 == null || options1.isEmpty()) return;
        pick(options1, b.select1, new Picked() {
            @Override
            public void on(final int first, View v) {
                List<T> next = options2 == null || first >= options2.size() ? null : options2.get(first);
                if (next == null || next.isEmpty()) {
                    b.listener.onOptionsSelect(first, 0, 0, v);
                    return;
                }
                pick(next, first == b.select1 ? b.select2 : 0, new Picked() {
                    @Override
                    public void on(int second, View v) {
                        b.listener.onOptionsSelect(first, second, 0, v);
                    }
                });
            }
        });
    }

    private interface Picked {
        void on(int position, View v);
    }

    private void pick(List<T> items, int checked, final Picked picked) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context)
                .setSingleChoiceItems(labels, Math.min(checked, labels.length - 1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        View list = ((AlertDialog) dialog).getListView();
                        dialog.dismiss();
                        picked.on(which, list);
                    }
                })
                .setNegativeButton(b.cancelText, null);
        if (b.title != null && !b.title.isEmpty()) builder.setTitle(b.title);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText = "Cancel";
        private String title;
        private int select1, select2;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** An option is taken as soon as it is tapped, so there is no submit button. */
        public Builder setSubmitText(String text) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        /** The list dialog keeps the theme's look for these. */
        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubCalSize(int size) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            return this;
        }

        public Builder isCenterLabel(boolean center) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            select1 = option1;
            select2 = option2;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
