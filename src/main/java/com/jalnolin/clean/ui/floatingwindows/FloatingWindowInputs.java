package com.jalnolin.clean.ui.floatingwindows;

/**
 * The "input" value with which the new-file floating window opens the log page.
 */
public class FloatingWindowInputs {
    public static String floatInput = "new_file_float_window";
}
