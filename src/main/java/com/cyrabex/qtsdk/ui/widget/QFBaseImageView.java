/*
 * Thin AppCompatImageView subclass with only the two-argument constructor used when inflating from
 * XML attributes.
 */
package com.cyrabex.qtsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class QFBaseImageView extends AppCompatImageView {

    public QFBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
