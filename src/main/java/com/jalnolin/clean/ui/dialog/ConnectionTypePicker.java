/*
 * Offers four connection types (codes 1 to 4, each with a localized label) in a single-choice
 * dialog and reports the pick through TypeSelectListener. The constructor fills typeValues and
 * typeLabels as parallel arrays, so index i in one matches index i in the other. show preselects
 * the current type and stores the new one when a row is tapped.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.filemanager.explorer.exmanager.exfile.R;

class ConnectionTypePicker {
    public boolean enabled = true;
    public int[] typeValues = null;
    public String[] typeLabels = null;
    private Context context;
    private int selectedType = 0;
    private int pickedIndex = 0;
    private TypeSelectListener listener;

    public ConnectionTypePicker(Context context, int initial, TypeSelectListener listener) {
        this.context = context;
        this.selectedType = initial;
        this.listener = listener;

        typeValues = new int[]{1, 2, 3, 4};
        typeLabels = new String[]{"http(" + context.getString(R.string.indicator_web) + ")",
                "file(" + context.getString(R.string.location_local) + ")",
                "https(" + context.getString(R.string.indicator_web) + ")",
                "samba(" + context.getString(R.string.location_lan) + ")"};
    }

    /**
     * Linear search over typeValues. An unknown value falls back to index 0, so getLabel(9)
     * returns the first (http) label, while getLabel(4) returns the label at index 3.
     */
    public int indexOfType(int value) {
        for (int i = 0; i < typeValues.length; i++) {
            if (value == typeValues[i]) {
                return i;
            }
        }
        return 0;
    }

    public String getLabel(int value) {
        int index = indexOfType(value);
        String label = typeLabels[index];
        return label;
    }

    public void show() {
        new BaseDialog.AppDialogBuilder(context).setTitle(R.string.action_select).setSingleChoiceItems(typeLabels, indexOfType(selectedType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is kept in selectedType, so a later show on the same picker
                // preselects this type.
                pickedIndex = which;
                selectedType = typeValues[pickedIndex];
                if (listener != null) {
                    listener.onTypeSelected(selectedType, typeLabels[pickedIndex]);
                }

                dialog.dismiss();
            }
        }).show();
    }

    public interface TypeSelectListener {
        void onTypeSelected(int selectedType, String typeLabel);
    }


}
