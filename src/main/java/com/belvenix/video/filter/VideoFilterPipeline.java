/*
 * Runs data through an ordered chain of VideoFilter stages and then into a VideoFilterSink. Each
 * stage moves data forward by calling doFilter again, which advances the shared
 * currentFilterIndex. So each stage should call doFilter at most once per handleVideoData pass.
 */
package com.belvenix.video.filter;

import java.util.ArrayList;

public class VideoFilterPipeline {

    private ArrayList<VideoFilter> filters = new ArrayList<VideoFilter>();
    VideoFilterSink sink = null;

    /**
     * Position of the next filter to run. handleVideoData resets it and getNextFilter advances it.
     */
    int currentFilterIndex = 0;

    public VideoFilterPipeline() {
        // The default sink discards the data and prints exceptions. setFilterSink replaces it.
        sink = new VideoFilterSink() {

            @Override
            public void dataSunk(Object data) {
            }

            @Override
            public void exceptionCaught(Object data, Throwable e) {
                e.printStackTrace();
            }
        };

    }

    public void add(VideoFilter filter) {
        filters.add(filter);
    }

    /**
     * Entry point for new data. Resetting the index makes the pass start at the first filter.
     */
    public void handleVideoData(Object data) {
        currentFilterIndex = 0;
        doFilter(data);
    }

    public void setFilterSink(VideoFilterSink vsink) {
        sink = vsink;
    }

    public VideoFilterSink getFilterSink() {
        return sink;
    }

    /**
     * Example with filters A and B: handleVideoData runs A, A's doFilter runs B, and B's doFilter
     * reaches the sink.
     */
    public void doFilter(Object data) {
        VideoFilter filter = getNextFilter();

        if (filter != null) {

            try {
                filter.filter(data, this);
            } catch (Exception e) {
                e.printStackTrace();
                sink.exceptionCaught(data, e);
            }

        } else {
            try {
                sink.dataSunk(data);
            } catch (Exception e) {
                sink.exceptionCaught(data, e);
            }

        }

    }

    /**
     * Sends data straight to the sink, bypassing every filter, and leaves the index alone.
     */
    public void doAudioFilter(Object data) {
        try {
            sink.dataSunk(data);
        } catch (Exception e) {
            sink.exceptionCaught(data, e);
        }
    }

    private VideoFilter getNextFilter() {
        VideoFilter filter = null;
        if (currentFilterIndex < filters.size()) {
            filter = filters.get(currentFilterIndex);
            currentFilterIndex++;
        }

        return filter;

    }
}
