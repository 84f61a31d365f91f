package com.melsatra.misc;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of one row of a camera's share list.
 */
public final class SharedCameraItem {
    /**
     * Both stay null until getView fills them from a freshly inflated row.
     */
    public CheckBox checkBox = null;

    public TextView userName_tv = null;
}
