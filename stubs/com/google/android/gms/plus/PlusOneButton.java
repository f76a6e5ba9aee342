/*
 * Stand-in for Google's +1 button: a Button marked "+1" that opens the +1 screen for its URL.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Google's PlusOneButton is a FrameLayout; this stub is a plain Button labelled +1.
 */
public class PlusOneButton extends Button
{
    private String mUrl;
    private int mActivityRequestCode;

    public PlusOneButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setText("+1");
        setOnClickListener(view -> ((Activity) getContext()).startActivityForResult(
                new Intent("com.google.android.gms.plus.PLUS_ONE").putExtra("url", mUrl), mActivityRequestCode));
    }

    public void initialize(String url, int activityRequestCode)
    {
        mUrl = url;
        mActivityRequestCode = activityRequestCode;
    }
}
