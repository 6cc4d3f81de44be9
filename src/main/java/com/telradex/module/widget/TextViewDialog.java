/*
 * Empty DialogFragment subclass that adds no behavior; lint's ValidFragment check is suppressed.
 */
package com.telradex.module.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;

@SuppressLint("ValidFragment")
public class TextViewDialog extends DialogFragment {
}
