/*
 * An ImageView with an added public int position field for callers to set and read. The three
 * constructors only pass their arguments on to ImageView.
 */
package com.melsatra.misc.lazylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewPos extends ImageView
{
    /**
     * Starts at 0, and this class itself never changes it.
     */
    public int position;

    public ImageViewPos(Context context)
    {
        super(context);
    }

    public ImageViewPos(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ImageViewPos(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
