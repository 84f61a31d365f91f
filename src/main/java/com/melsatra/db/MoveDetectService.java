/*
 * Pairs a caller-supplied list of CameraMoveDetectInfo records with a MoveListDao opened on the
 * given camera id's database.
 */
package com.melsatra.db;

import android.content.ContentValues;
import android.content.Context;

import com.belvenix.business.CameraMoveDetectInfo;

import java.util.List;

public class MoveDetectService {
	private List<CameraMoveDetectInfo> infoList = null;
	private MoveListDao dao = null;

	public MoveDetectService(final List<CameraMoveDetectInfo> infoList, final Context context, final String cameraId) {
		this.infoList = infoList;
		// The helper is created here, but no database is opened until a DAO method runs.
		dao = new MoveListDao(context, cameraId);
	}

	public ContentValues getMinuteValues() {
		ContentValues cv = new ContentValues();
		for (final CameraMoveDetectInfo info : infoList) {

		}
		return null;
	}
}
