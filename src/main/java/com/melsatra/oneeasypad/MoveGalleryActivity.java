/*
 * Shows the pictures of a timeline slot's motion events in a gallery, adding them in batches.
 * downloadPopImage queries the camera's MoveListDao for up to count events from fromTime on a
 * background thread. Each capture is downloaded into the cache folder "motion". The batch is then
 * appended to the shared items list on the main thread, where the adapter reads it. The
 * downloading flag keeps batches from overlapping. Selecting a picture shows its event time above
 * the gallery.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.belvenix.business.CameraMoveDetectInfo;
import com.melsatra.db.MoveListDao;
import com.melsatra.misc.MoveItemDownloadStatus;
import com.melsatra.misc.MovelistGalleryAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pictures of a timeline slot's motion events, downloaded a batch at a time: extras
 * "cameraId", "fromTime" (the slot's start, ms) and "amount" (its events).
 */
public class MoveGalleryActivity extends Activity {

	/**
	 * Zero when the extra is missing, which makes the first batch empty, so nothing is fetched.
	 */
	public int totalImage;
	private final ArrayList<MoveItemDownloadStatus> items = new ArrayList<MoveItemDownloadStatus>();
	private MovelistGalleryAdapter adapter;
	private MoveListDao dao;
	private String cameraId;
	/**
	 * Set while a batch runs; a call made meanwhile returns at once instead of starting a second
	 * batch.
	 */
	private boolean downloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.move_gallery_layout);
		cameraId = getIntent().getStringExtra("cameraId");
		totalImage = getIntent().getIntExtra("amount", 0);
		dao = new MoveListDao(this, cameraId);

		final TextView timeText = (TextView) findViewById(R.id.movelist_gallery_timetext);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Gallery gallery = (Gallery) findViewById(R.id.movelist_gallery);
		adapter = new MovelistGalleryAdapter(this, items);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				timeText.setText(format.format(new Date(items.get(position).cmdi.getTime())));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.move_gallery_close_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The first batch holds at most six events: amount 20 gives 6, amount 4 gives 4, amount 0
		// gives 0 and no download.
		downloadPopImage(getIntent().getLongExtra("fromTime", 0), Math.min(6, totalImage), 19);
	}

	/** Fetches the pictures of up to count events after fromTime and adds them to the gallery. */
	public void downloadPopImage(final long fromTime, final int count, int type) {
		if (count <= 0 || downloading) {
			return;
		}
		downloading = true;
		// Files are named by camera id and event id, so the same event always maps to the same
		// path.
		final File dir = new File(getCacheDir(), "motion");
		dir.mkdirs();
		new AsyncTask<Void, Void, List<MoveItemDownloadStatus>>() {
			@Override
			protected List<MoveItemDownloadStatus> doInBackground(Void... params) {
				List<MoveItemDownloadStatus> batch = new ArrayList<MoveItemDownloadStatus>();
				for (CameraMoveDetectInfo cmdi : dao.query(fromTime, count)) {
					MoveItemDownloadStatus item = new MoveItemDownloadStatus();
					item.cmdi = cmdi;
					item.localPath = new File(dir, cameraId + "_" + cmdi.getId() + ".png").getPath();
					// A failed download still adds the item, with downloaded false.
					item.downloaded = download(cmdi.getCaptureUri(), item.localPath);
					batch.add(item);
				}
				return batch;
			}

			@Override
			protected void onPostExecute(List<MoveItemDownloadStatus> batch) {
				// Runs on the main thread, where the adapter reads items; the flag clears only
				// after the batch is shown.
				items.addAll(batch);
				adapter.notifyDataSetChanged();
				downloading = false;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static boolean download(String url, String path) {
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; both streams close
			// when the try is left.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
