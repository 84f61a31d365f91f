/*
 * Stand-in for the QR scanner that answers the add-camera wizard's scan intent (action = the
 * app's package name): the real one reads the phone camera, a device that can't be had here. It
 * decodes the picture file named by the setting "scanner.picture" with zxing in place of the
 * camera's frames, and returns its text as SCAN_RESULT.
 */
package com.melsatra.standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ScannerStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = BitmapFactory.decodeFile(System.getProperty("scanner.picture", ""));
        try {
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
