/*
 * Draws a horizontally scrolling time axis of 15 vertical lines and labels every second line with
 * a date, giving seven labels stored in timeMap under keys 1 to 7. It also places count pins over
 * those labels. A host calls initParams with the geometry first, then passes scroll deltas through
 * invalidate(float). Each onDraw applies the delta to startX and rolls the labels by two time
 * units whenever startX leaves a band around the left border, then rebuilds or shifts the pins.
 * Pin counts come from a count array given to invalidate(SparseArray, MoveListDao), or from
 * dao.count for each newly exposed two-unit slot while scrolling. Touches go through onTouch to
 * each pin, which opens the activity's move list.
 */
package com.melsatra.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melsatra.db.MoveListDao;
import com.melsatra.oneeasypad.MainActivity;
import com.melsatra.oneeasypad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class TimelineView extends LinearLayout {

	public static final int PINDRAWSTATUS_ENABLE = 100;
	public static final int PINDRAWSTATUS_DISABLE = 99;
	/**
	 * Durations in milliseconds; TOTAL_MONTH is 2630880000 ms, about 30.45 days, and is used only
	 * to size a 14-month span.
	 */
	public static final long TOTAL_DAY = 86400000;
	public static final long TOTAL_HOUR = 3600000;
	public static final long TOTAL_MINUTE = 60000;
	public static final long TOTAL_MONTH = 2630880000l;
	/**
	 * Aliases of Calendar fields, so timeUnit can go straight into Calendar.add and be compared
	 * against these in onDraw.
	 */
	public static final int MINUTE = Calendar.MINUTE;
	public static final int HOUR = Calendar.HOUR_OF_DAY;
	public static final int DAY = Calendar.DAY_OF_MONTH;
	public static final int MONTH = Calendar.MONTH;
	public float startX;
	public float totalWidth;
	/**
	 * Set when label dates must be recomputed by stepping cal forward; onDraw clears it after the
	 * last label.
	 */
	public boolean timeMapChanged = false;
	/**
	 * Set when labels roll or new counts arrive; onDraw only touches pinMap while it is true.
	 */
	public boolean pinMapChanged = false;
	/**
	 * Label dates keyed 1 to 7 from left to right; key k is two time units after key k-1, and key
	 * 1 anchors all date arithmetic.
	 */
	public Map<Integer, Date> timeMap = new HashMap<Integer, Date>();
	public int timeUnit = Calendar.MINUTE;
	public long oneCell = TOTAL_MINUTE;
	/**
	 * Span of 14 time units, reassigned in onDraw from the current timeUnit.
	 */
	public long totalTime = 14 * TOTAL_MINUTE;
	public LinkedList<Pin> pinList = new LinkedList<Pin>();
	public ArrayList<Integer> toDelList = new ArrayList<Integer>();
	/**
	 * Pin counts keyed by label position 1 to 7, read only during a full rebuild.
	 */
	public SparseArray<Integer> countArray = new SparseArray<Integer>();
	public int pinDrawStatus = PINDRAWSTATUS_DISABLE;
	public Calendar cal;
	private static final String TAG = "TimelineView";
	private MainActivity mainActivity = null;
	private MoveListDao dao;
	/**
	 * Scroll delta waiting for the next onDraw; it is reset to 0 at the end of each draw, so it is
	 * applied once.
	 */
	private float offsetX = 0;
	private float leftBorder;
	private float rightBorder;
	private float pinRightBorder;
	private float linesDistanceTwice;
	/**
	 * onDraw keeps startX between plusTimeFlag and minusTimeFlag, which initParams sets to
	 * leftBorder minus and plus two line spacings.
	 */
	private float minusTimeFlag;
	private float plusTimeFlag;
	private float linesDistance;
	private int width;
	private int height;
	private int sliderW;
	private int nowWidth;
	private float textX;
	private float textY;
	private Paint paint;
	private Paint paint4PinText;
	private SimpleDateFormat minuteFormater;
	private SimpleDateFormat hourFormater;
	private SimpleDateFormat dayFormater;
	private SimpleDateFormat monthFormater;
	boolean enterFlag = true;
	/**
	 * When true, onDraw rebuilds pins from countArray instead of shifting the existing ones; it is
	 * cleared after the last label.
	 */
	boolean reInitPins = true;
	private float startY;
	private float stopY;
	/**
	 * Pins keyed by label position 1 to 7, so there is at most one pin per label.
	 */
	private Map<Integer, Pin> pinMap = new HashMap<Integer, Pin>();
	private Bitmap pin = null;
	private Bitmap pinTop = null;
	private Bitmap pinBottom = null;
	private Bitmap timelineTop = null;
	private Bitmap timelineBottom = null;
	private float pinWidth;
	private float pinTextX;
	private float pinTextX2;;
	private float pinTextY;
	private float pinDistance;

	public void setDao(MoveListDao dao) {
		this.dao = dao;
	}

	/**
	 * Sets up the formatters and bitmaps. The start time is now with seconds removed, minus 11
	 * minutes, stored as label key 1; timeMapChanged makes the first draw fill keys 2 to 7 from
	 * it.
	 */
	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		Log.e("constructor", "2args");
		Log.e("msg", width + " " + height);
		Date date = new Date();
		minuteFormater = new SimpleDateFormat("HH:mm");
		hourFormater = new SimpleDateFormat("HH:mm");
		dayFormater = new SimpleDateFormat("MM.dd");
		monthFormater = new SimpleDateFormat("yyyy.MM");
		cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
		timeMapChanged = true;
		cal.add(Calendar.MINUTE, -11);
		timeMap.put(1, cal.getTime());
		paint = new Paint();
		paint.setTextSize(20);
		paint4PinText = new Paint();
		paint4PinText.setTextSize(17);
		paint4PinText.setColor(Color.WHITE);
		float pinTextW = paint4PinText.measureText("1");
		float pinTextW2 = paint4PinText.measureText("6+");
		pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
		pinTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_top);
		pinBottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_bottom);
		timelineTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_layer_top);
		timelineBottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_layer_bottom);
		pinWidth = pin.getWidth();
		// Offsets that center a one-digit count and a two-character label on the pin; for example,
		// pinWidth 40 and a 10 px wide "1" give pinTextX 15 and pinTextY 25.
		pinTextX = (pinWidth - pinTextW) / 2;
		pinTextX2 = (pinWidth - pinTextW2) / 2;
		pinTextY = pinWidth - (pinWidth - pinTextW) / 2;
		// Grid lines run from four fifths of the pin-top image height down to the pin image
		// height; labels sit halfway down the bottom layer, below the pin top.
		startY = pinTop.getHeight() * 4f / 5f;
		stopY = pin.getHeight();
		pinDistance = 3 * pinWidth;
		textY = pinTop.getHeight() + timelineBottom.getHeight() / 2f;
		Calendar c = Calendar.getInstance();
		Date time = new Date();
		c.setTime(time);

	}

	public TimelineView(Context context) {
		super(context);
		Log.e("constructor", "1arg");
	}

	public TimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.e("constructor", "3args");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		startX += offsetX;
		// linesDistance stays 0 until initParams runs, so nothing is drawn before the geometry is
		// known.
		if (linesDistance <= 0)
			return;
		int counter = 0;
		// Each pass moves startX by two spacings and key 1 by two units, so the grid stays inside
		// the band while time appears to scroll. For example, leftBorder 100 and spacing 50 give a
		// band of -100 to 300, so startX 320 becomes 220 and key 1 moves back two units. counter
		// records how many slots were exposed.
		while (startX > minusTimeFlag) {
			counter++;
			pinMapChanged = true;
			timeMapChanged = true;
			startX -= linesDistanceTwice;
			// Resetting cal to key 1 here is what the label loop relies on when it steps forward
			// from cal.
			cal.setTime(timeMap.get(1));
			cal.add(timeUnit, -2);
			timeMap.put(1, cal.getTime());
		}
		while (startX < plusTimeFlag) {
			counter++;
			pinMapChanged = true;
			timeMapChanged = true;
			startX += linesDistanceTwice;
			cal.setTime(timeMap.get(1));
			cal.add(timeUnit, 2);
			timeMap.put(1, cal.getTime());
		}
		// Each label starts half a spacing left of its line.
		textX = startX - linesDistance / 2;
		SimpleDateFormat timeFormater;
		if (timeUnit == MINUTE) {
			timeFormater = minuteFormater;
			totalTime = 14 * TOTAL_MINUTE;

		} else if (timeUnit == HOUR) {
			timeFormater = hourFormater;
			totalTime = 14 * TOTAL_HOUR;
		} else if (timeUnit == DAY) {
			timeFormater = dayFormater;
			totalTime = 14 * TOTAL_DAY;
		} else {
			timeFormater = monthFormater;
			totalTime = TOTAL_MONTH * 14;
		}
		Calendar c = Calendar.getInstance();
		paint.setStrokeWidth(3);
		for (int i = 0; i < 15; i++) {
			paint.setColor(0xFF444444);
			canvas.drawLine(startX + i * linesDistance, startY, startX + i * linesDistance, stopY, paint);
			if (i % 2 == 1) {
				paint.setColor(Color.WHITE);
				// 如果时间轴发生改变（增加或减少时间线），重新设置时间字符串
				Date time;
				if (timeMapChanged) {
					// cal already holds key 1 when the flag is set, so the first label adds
					// nothing and each later label adds two units, leaving cal at key 7.
					int step = i == 1 ? 0 : 2;
					cal.add(timeUnit, step);
					time = cal.getTime();
					timeMap.put((i + 1) / 2, time);
					String formatedTime = timeFormater.format(time);
					canvas.drawText(formatedTime, i * linesDistance + textX, textY, paint);
				} else {
					time = timeMap.get((i + 1) / 2);
					String formatedTime = timeFormater.format(time);
					canvas.drawText(formatedTime, i * linesDistance + textX, textY, paint);
				}
				// 如果PIN的数据发生变化（增加时间线或者减少时间线，重新设置PIN集合
				if (pinMapChanged) {
					// Full rebuild: a pin is put at each label whose count is above 0, and labels
					// with count 0 get no new pin.
					if (reInitPins) {
						if (countArray != null && countArray.size() > 0) {
							int count = countArray.get((i + 1) / 2, 0);
							if (count > 0)
								pinMap.put((i + 1) / 2, new Pin(0, time.getTime(), count));
						}

					} else {
						// The shift runs once per draw, at i == 13, when all seven labels are
						// current. A positive delta exposes earlier slots on the left, so pins
						// move up one key and key 7 drops off.
						if (offsetX > 0 && i == 13) {
							while (counter > 0) {
								for (int j = 7; j > 1; j--) {
									pinMap.remove(j);
									Pin pin2 = pinMap.get(j - 1);
									if (pin2 != null) {
										pinMap.put(j, pin2);
										pinMap.remove(j - 1);
									}
								}
								// The latest new slot is filled first and pushed right by later
								// passes. With counter 2, the first pass counts from key 1 plus
								// two units; the second pass shifts that pin to key 2 and counts
								// from key 1 itself.
								c.setTime(timeMap.get(1));
								c.add(timeUnit, (counter - 1) * 2);
								Long start = c.getTimeInMillis();
								c.add(timeUnit, 2);
								Long end = c.getTimeInMillis();
								int count = 0;
								// Without a dao the count stays 0 and no pin is added.
								if (dao != null) {
									count = dao.count(start, end);
								}
								if (count > 0) {
									pinMap.put(1, new Pin(0, start, count));
								}
								counter--;
							}
						} else if (offsetX < 0 && i == 13) {
							// A negative delta mirrors this: pins move down one key, key 1 drops
							// off, and the slot put at key 7 starts counter - 1 two-unit steps
							// before key 7.
							while (counter > 0) {
								for (int j = 1; j < 7; j++) {
									pinMap.remove(j);
									Pin pin2 = pinMap.get(j + 1);
									if (pin2 != null) {
										pinMap.put(j, pin2);
										pinMap.remove(j + 1);
									}
								}
								c.setTime(timeMap.get(7));
								c.add(timeUnit, -(counter - 1) * 2);
								Long start = c.getTimeInMillis();
								c.add(timeUnit, 2);
								Long end = c.getTimeInMillis();
								int count = 0;
								if (dao != null) {
									count = dao.count(start, end);
								}
								if (count > 0) {
									pinMap.put(7, new Pin(0, start, count));
								}
								counter--;
							}
						}

					}
				}
				// Both flags clear only after the last label, so every label and pin slot in this
				// draw used the same mode.
				if (i == 13) {
					timeMapChanged = false;
					reInitPins = false;

				}

			}
		}

		canvas.drawBitmap(timelineTop, 0, startY, paint);
		paint.setColor(Color.WHITE);
		// The visible window runs from one unit before key 1 to one unit after key 7, which is key
		// 1 plus 13 units; pins outside it are dropped.
		c.setTime(timeMap.get(1));
		c.add(timeUnit, -1);
		long startTime = c.getTimeInMillis();
		c.add(timeUnit, 7 * 2);
		long endTime = c.getTimeInMillis();
		Iterator pins = pinMap.entrySet().iterator();
		while (pins.hasNext()) {
			Map.Entry<Integer, Pin> entry = (Map.Entry<Integer, Pin>) pins.next();
			Pin pin = entry.getValue();
			Integer key = entry.getKey();
			// Pin x is recomputed from startX each draw, so pins scroll with their labels.
			pin.reactArea(key.intValue());
			if (pin.pinTime >= startTime && pin.pinTime <= endTime)
				pin.drawSelf(canvas, offsetX, key);
			else {
				// Keys are collected and removed after the loop, because removing from a HashMap
				// while iterating its entry set throws ConcurrentModificationException.
				toDelList.add(key);
			}
		}
		Iterator i = toDelList.iterator();
		while (i.hasNext()) {
			pinMap.remove(i.next());
		}
		toDelList.clear();
		offsetX = 0;
	}

	/**
	 * Marker for one slot: pinTime is the slot start and amount its count; x and rectF hold the
	 * draw position and touch area.
	 */
	public class Pin {
		public float x;
		public int amount = 0;
		public long pinTime;
		public RectF rectF;

		public Pin(float x, long time, int amount) {
			this.x = x - pinWidth / 2;
			this.amount = amount;
			this.pinTime = time;
			// The touch area is the pin width padded by 10 px on each side; reactArea later moves
			// it to (x, 0) and keeps its size.
			rectF = new RectF(x - 10, -10, x + pinWidth + 10, pinWidth + 10);
		}

		public void reactArea(int key) {
			// Places the pin at the line of its label, x = startX + (2 * key - 1) * spacing; for
			// example, startX 100, spacing 50 and key 2 give 250.
			x = startX + (2 * key - 1) * linesDistance;
			rectF.offsetTo(x, 0);
		}

		public void drawSelf(Canvas canvas, float offset, int position) {
			String text = "";
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(pinTime);
			// Pins at or past pinRightBorder are skipped, keeping them left of the width
			// initParams reserves with nowBtWidth.
			if (x < pinRightBorder) {
				canvas.drawBitmap(pin, x, 0, paint);
				// Counts of 0 or 1 show no number, 2 to 9 show the digit, and anything above 9
				// shows 9+.
				text = (this.amount <= 1) ? "" : String.valueOf(amount);
				if (amount > 9) {
					canvas.drawText("9+", x + pinTextX2, pinTextY, paint4PinText);
				} else
					canvas.drawText(text, x + pinTextX, pinTextY, paint4PinText);
			}

		}

		public boolean onTouch(MotionEvent event) {
			boolean rt = false;
			// mainActivity is set only by initParams, which must run before touches arrive.
			if (rectF.contains(event.getX(), event.getY())) {
				mainActivity.showMoveList(this);
				Log.e("touch", this.toString() + " click");
				rt = true;
			}
			return rt;
		}
	}

	/**
	 * Offers the event to every pin without stopping at the first hit, and returns true if any
	 * pin's area held the point.
	 */
	public boolean onTouch(MotionEvent event) {
		Iterator pins = pinMap.entrySet().iterator();
		boolean rt = false;
		while (pins.hasNext()) {
			Map.Entry<Integer, Pin> entry = (Map.Entry<Integer, Pin>) pins.next();
			Pin pin = entry.getValue();
			if (pin.onTouch(event))
				rt = true;
		}
		return rt;
	}

	/**
	 * Stores the geometry onDraw needs: startX and leftBorder start at currentTimeRightBorder,
	 * distance is the line spacing, and the bitmaps are stretched to the view width. For example,
	 * width 800, nowBtWidth 100 and pinWidth 40 give pinRightBorder 680.
	 */
	public void initParams(int width, int height, float currentTimeRightBorder, int sliderW, float distance, int nowBtWidth, MainActivity mainActivity) {
		this.width = width;
		this.height = height;
		startX = currentTimeRightBorder;
		this.sliderW = sliderW;
		linesDistance = distance;
		leftBorder = currentTimeRightBorder;
		rightBorder = width - leftBorder;
		linesDistanceTwice = 2 * linesDistance;
		minusTimeFlag = leftBorder + linesDistanceTwice;
		plusTimeFlag = leftBorder - linesDistanceTwice;
		this.mainActivity = mainActivity;
		timelineBottom = Bitmap.createScaledBitmap(timelineBottom, width, timelineBottom.getHeight(), false);
		timelineTop = Bitmap.createScaledBitmap(timelineTop, width, timelineTop.getHeight(), false);
		totalWidth = 14 * linesDistance;
		nowWidth = nowBtWidth;
		pinRightBorder = width - nowWidth - pinWidth / 2;
		Log.e("dimension", timelineBottom.getWidth() + " " + pin.getHeight());
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Stores a scroll delta for the next draw; a second call before that draw replaces it rather
	 * than adding to it.
	 */
	public void invalidate(float offsetX) {
		this.offsetX = offsetX;
		invalidate();
	}

	/**
	 * Requests a full pin rebuild from countArray on the next draw, and keeps the dao for counting
	 * while scrolling.
	 */
	public void invalidate(SparseArray<Integer> countArray, MoveListDao dao) {
		pinMapChanged = true;
		reInitPins = true;
		this.countArray = countArray;
		this.dao = dao;
		invalidate();
	}

	public void setSliderW(int sliderW) {
		this.sliderW = sliderW;
	}

	/**
	 * Returns the same map the view draws from, so changes made by the caller affect the labels.
	 */
	public Map<Integer, Date> getTimeMap() {
		return timeMap;
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	/**
	 * Drops every pin; pins come back only with a new count array or when scrolling exposes slots.
	 */
	public void cleanPins() {
		pinMap.clear();
		invalidate();
	}
}
