/*
 * Lets the user pick the Wi-Fi network a camera should join and store its name and password. scan
 * fills the list from the phone's scan results, once in onCreate and again on each tap of the
 * refresh area, replacing the adapter and item listener each time. A tapped row copies its SSID
 * into the name field. Next stores name and password in the "qrcodeconfig" preferences, then opens
 * QRCodeConfigWifiGuideActivity.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.WifiScanResultListAdapter;

import java.util.List;

/**
 * The phone's Wi-Fi networks: the user picks the one the camera is to join and types its
 * password, which are kept in the preferences "qrcodeconfig" for the set-up guide.
 */
public class GetLocalWiFiListActivity extends Activity {
	private EditText ssid;
	private EditText password;
	private ListView wifiList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcodeconfigwifi_main_layout);
		NVBusinessUtilA.initDialogActivity(this);
		ssid = (EditText) findViewById(R.id.qrconfig_ssid_et);
		password = (EditText) findViewById(R.id.qrconfig_password_et);
		wifiList = (ListView) findViewById(R.id.qrconfig_wifilist_scrollView_id);
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_selectwifi_str);
		TextView next = (TextView) findViewById(R.id.navbar_next_button_tv);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty name stops here with an alert, so the guide never opens without a
				// network name; an empty password is allowed and stored as "".
				if (ssid.getText().length() == 0) {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.qrconfig_hint_wifi_name,
							GetLocalWiFiListActivity.this).show();
					return;
				}
				// commit writes synchronously, so both values are stored before the guide screen
				// is started.
				getSharedPreferences("qrcodeconfig", 0).edit().putString("ssid", ssid.getText().toString())
						.putString("password", password.getText().toString()).commit();
				startActivity(new Intent(GetLocalWiFiListActivity.this, QRCodeConfigWifiGuideActivity.class));
			}
		});
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.qrcode_config_refresh_rl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	private void scan() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// startScan only asks for a new scan; getScanResults returns what the system already
		// holds, so results of this scan may appear only on a later refresh.
		wifi.startScan();
		final List<ScanResult> results = wifi.getScanResults();
		wifiList.setAdapter(new WifiScanResultListAdapter(this, results, R.layout.wifi_item_layout));
		// The listener closes over this call's results, the same list the adapter shows, so a
		// position maps to the row that was tapped.
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ssid.setText(results.get(position).SSID);
				// Focus moves on to the password, the next field to fill.
				password.requestFocus();
			}
		});
	}
}
