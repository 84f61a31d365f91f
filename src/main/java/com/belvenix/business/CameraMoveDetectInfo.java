/*
 * Records one detection event from a camera: camera id, event time, capture URI, id and detect
 * type. It round-trips through a five-element JSONArray with fixed positions, and compareTo sorts
 * events by time.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraMoveDetectInfo implements Comparable<CameraMoveDetectInfo> {
    private String cameraID;
    private Long time;
    private String captureUri;
    private Long id;
    private int detectType;

    /**
     * Values for detectType; the four-argument constructor sets DETECT_TYPE_CAPTURE.
     */
    public static final int DETECT_TYPE_CAPTURE = 0;
    public static final int DETECT_TYPE_TEMPRATURE = 1;
    public static final int DETECT_TYPE_NOISE = 2;

    public static final int TYPE_OLD_1 = 1;

    public static final int TYPE_GETNEWER_1 = 2;

    public static final int TYPE_GETOLDER_1 = 3;

    public CameraMoveDetectInfo(){
    }

    /**
     * Field-by-field copy. String and Long are immutable, so changing the copy through its setters
     * never affects src.
     */
    public CameraMoveDetectInfo(CameraMoveDetectInfo src){
        cameraID = src.cameraID;
        time = src.time;
        captureUri = src.captureUri;
        id = src.id;
        detectType = src.detectType;
    }

    public CameraMoveDetectInfo(String cameraID, Long time, String captureUri, Long id){
        this.cameraID = cameraID;
        this.time = time;
        this.captureUri = captureUri;
        this.id = id;
        this.detectType = DETECT_TYPE_CAPTURE;
    }

    public CameraMoveDetectInfo(String cameraID, Long time, String captureUri, Long id, int detectType){
        this.cameraID = cameraID;
        this.time = time;
        this.captureUri = captureUri;
        this.id = id;
        this.detectType = detectType;
    }

    /**
     * Reads index 0 camera id, 1 time, 2 capture URI, 3 id, 4 detect type. One try covers all
     * five, so a bad element stops parsing there, leaving earlier fields set and later ones
     * unchanged.
     */
    public CameraMoveDetectInfo parseFromJSONArray(JSONArray data){
        try {
            setCameraID(data.getString(0));
            setTime(data.getLong(1));
            setCaptureUri(data.getString(2));
            setId(data.getLong(3));
            setDetectType(data.getInt(4));
        } catch (JSONException jsonException) {jsonException.printStackTrace();}
        return this;
    }

    /**
     * Appends in the same index order that parseFromJSONArray reads, so a change on one side needs
     * the same change on the other.
     */
    public JSONArray toJSONArray(){
        JSONArray data = new JSONArray();

        data.put(cameraID);
        data.put(time);
        data.put(captureUri);
        data.put(id);
        data.put(detectType);

        return data;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getCaptureUri() {
        return captureUri;
    }

    public void setCaptureUri(String captureUri) {
        this.captureUri = captureUri;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sorts ascending by time. Both objects need a non-null time, or this call throws
     * NullPointerException.
     */
    @Override
    public int compareTo(CameraMoveDetectInfo another) {
        return getTime().compareTo(another.getTime());
    }

    public int getDetectType() {
        return detectType;
    }

    public void setDetectType(int detectType) {
        this.detectType = detectType;
    }
}
