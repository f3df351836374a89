/*
 * Moves an EditText's cursor to the end of its text.
 */
package com.lorraria.yb.util;

import android.widget.EditText;

/**
 * Input helpers.
 */
public class AppVersion {

    /**
     * Puts the cursor after the last character of the field.
     */
    public static void moveCursorToEnd(EditText editText) {
        // Index length is a valid position; for empty text it is 0.
        editText.setSelection(editText.getText().length());
    }
}
