// Stand-in for the pickerview library's OptionsPickerView: a list dialog (no wheel drawing).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<String> items = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<String> items) {
        this.items = items;
    }

    /**
     * Shows the items as a list; the tapped one goes to the listener as the first-level choice.
     */
    public void show() {
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap both chooses and closes, so the listener runs at once; the
                        // library's wheel picker calls it only when its confirm button is pressed.
                        builder.listener.onOptionsSelect(which, 0, 0, ((AlertDialog) dialog).getListView());
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Title of the dialog. */
        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        // Labels, sizes, colours and wheel settings belong to the wheel drawing, which the list
        // dialog does not have.
        public Builder i(int value) {
            return this;
        }

        public Builder j(int value) {
            return this;
        }

        public Builder m(int value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public Builder a(int value) {
            return this;
        }

        public Builder d(boolean value) {
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
