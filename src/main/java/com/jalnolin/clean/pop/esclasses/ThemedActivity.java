package com.jalnolin.clean.pop.esclasses;

/**
 * Base of the themed screens with an action bar (controlfile.BaseActivity and its subclasses).
 */
public abstract class ThemedActivity extends BaseActivity {
}
