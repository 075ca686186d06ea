/*
 * Reuses CharsetDialog for text encodings by wrapping the encoding listener in a charset listener
 * that forwards all three values unchanged.
 */
package com.jalnolin.clean.util;

import android.content.Context;

/** Lets the user pick a text encoding from {@link EncodingUtils#ENCODINGS}. */
public class EncodingChooser extends CharsetDialog {
    public interface OnEncodingSelectedListener {
        void onEncodingSelected(String encoding, String displayName, int index);
    }

    public EncodingChooser(Context context, String current, final OnEncodingSelectedListener listener) {
        // The list shown is CharsetList.CHARSETS, the same array as EncodingUtils.ENCODINGS, so
        // the index passed on matches both.
        super(context, current, new OnCharsetSelectedListener() {
            @Override
            public void onCharsetSelected(String charsetId, String displayName, int type) {
                if (listener != null) listener.onEncodingSelected(charsetId, displayName, type);
            }
        });
    }
}
