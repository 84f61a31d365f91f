/*
 * Holds a camera row's views so MycamAdapter can reuse them from the view tag; that adapter fills
 * every field except deleteView.
 */
package com.melsatra.misc;

import android.widget.ImageView;
import android.widget.TextView;

public final class MycamItem {
    public ImageView iconView   = null;

    public ImageView onlineView = null;

    public TextView  dnameView  = null;

    public TextView onameView  = null;

    public TextView cinfoView  = null;

    public TextView alertView  = null;
    
    public ImageView deleteView = null;
}
