package com.qy.common.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The spinning wheel of the loading and empty views. It hands on to the wheel of
 * com.pnikosis:materialish-progress, whose spin() and setProgress(float) the app calls; its
 * matProg_* attributes set colours and sizes in layouts.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
