package com.belvenix.business;

/**
 * An audio payload of the camera protocol; it has the same channel, flags and data as a video
 * payload.
 */
public class AudioData extends VideoData {
}
