/*
 * Drives a two-step screen: the first layout offers a next button whose action depends on a stored
 * configuration type. The second step, built in place by showQRImage, draws the saved network
 * details as a QR bitmap and starts a UDP search thread. That thread reports back through the
 * main-looper handler, which stops the search and closes the screen on the first reply. onDestroy
 * also stops the search, so the socket and thread do not outlive the activity.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsatra.android.media.BroadcastHandler;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The guide of the Wi-Fi set-up that GetLocalWiFiListActivity began: for "musicplay" it leads on
 * to the sound pages; for "qrcode" it shows the network and password as a QR image for the
 * camera's lens, and finishes when a camera answers on the LAN.
 */
public class QRCodeConfigWifiGuideActivity extends Activity {
	private DatagramSocket searchSocket;
	private BroadcastHandler search;
	private final View.OnClickListener back = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Bound to the main looper so the toast and finish run on the UI thread, even though messages
	 * come from the search thread. Any message other than RECEIVE_DATA is ignored.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BroadcastHandler.RECEIVE_DATA) {
				stopSearch();
				Toast.makeText(QRCodeConfigWifiGuideActivity.this, R.string.alert_successfully_connected,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcodeconfigwifi_guide_layout);
		NVBusinessUtilA.initDialogActivity(this);
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_wifi_help);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(back);
		TextView next = (TextView) findViewById(R.id.navbar_next_button_tv);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any other value, including a missing key, falls through to the QR path.
				if ("musicplay".equals(ProfileManager.getInstance().getsKVDB().optString("configtype"))) {
					startActivity(new Intent(QRCodeConfigWifiGuideActivity.this, MusicConfigWifiGuide2Activity.class));
					// Finishing here keeps this guide off the back stack behind the sound pages.
					finish();
				} else {
					showQRImage();
				}
			}
		});
	}

	/** The network and password, as the sound set-up plays them, for the camera to read. */
	private void showQRImage() {
		SharedPreferences sp = getSharedPreferences("qrcodeconfig", 0);
		// Missing keys give empty strings, so with nothing saved the text is just two newlines.
		String text = sp.getString("ssid", "") + "\n" + sp.getString("password", "") + "\n";
		// Replacing the layout creates fresh views, which is why the back listener is bound again
		// and the next button is hidden.
		setContentView(R.layout.generate_qrimage_main_layout);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(back);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		try {
			// The writer returns a 240 by 240 grid, and the loop below turns each true cell into a
			// black pixel and every other cell into a white one.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			Bitmap image = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			((ImageView) findViewById(R.id.generate_qrimage_iv)).setImageBitmap(image);
		} catch (WriterException e) {
			// On an encoding failure the image view stays empty, but the search below still
			// starts.
			e.printStackTrace();
		}
		try {
			searchSocket = new DatagramSocket();
			// This thread sends RECEIVE_DATA to the handler. The socket is created here and closed
			// in stopSearch.
			search = new BroadcastHandler(handler, searchSocket, 1000);
			search.start();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	private void stopSearch() {
		// The null check makes a second call a no-op, since both the handler and onDestroy call
		// this.
		if (search != null) {
			search.interrupt();
			// Closing the socket makes a blocked DatagramSocket.receive throw, which interrupt
			// alone does not do.
			searchSocket.close();
			search = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopSearch();
		super.onDestroy();
	}
}
