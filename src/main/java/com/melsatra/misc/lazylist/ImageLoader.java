/*
 * Queues each decode on a two-thread pool and posts the result back to the main thread. The view's
 * tag records the latest path asked for, so a decode that finishes after the view was given
 * another path is dropped.
 */
package com.melsatra.misc.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes picture files off the UI thread and shows each in its image view, unless the view has
 * been given another picture meanwhile.
 */
public class ImageLoader {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String path, final ImageView imageView) {
        // Set before queueing, so a later call for the same view overwrites it and the earlier
        // result fails the check below.
        imageView.setTag(path);
        executor.execute(new Runnable() {
            public void run() {
                // A null path skips decoding; decodeFile returns null for a file it cannot read,
                // and a null bitmap leaves the view as it was.
                final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                // The view is touched only on the main thread, through the handler bound to the
                // main looper.
                handler.post(new Runnable() {
                    public void run() {
                        if (bitmap != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
