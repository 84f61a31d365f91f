/*
 * Groups FramePacket objects into VideoFrame objects by frame index and passes each finished frame
 * on through the pipeline; any other data is passed on unchanged. The frame being filled is held
 * in `current`, and it is sent on only when a packet with a higher frame index arrives.
 */
package com.belvenix.video.filter;

import com.belvenix.video.FramePacket;
import com.belvenix.video.VideoFrame;

import java.util.logging.Logger;

public class FramePacketAssemblerFilter implements VideoFilter {
    static Logger LOG = Logger.getLogger(FramePacketAssemblerFilter.class.getName());
    VideoFrame current;

    @Override
    public void filter(Object data, VideoFilterPipeline pipeline) {

        if (data instanceof FramePacket) {
            FramePacket currPkt = (FramePacket) data;

            // Until a key frame opens the first frame, non-key packets are logged and dropped.
            if (current == null) {

                if (!currPkt.isKeyFrame()) {
                    LOG.warning("The first frame must be key frame");
                } else {
                    // create new frame
                    current = new VideoFrame(currPkt.getFrameIndex(),
                            currPkt.isKeyFrame(), currPkt.getSubTotal());
                    current.addPacket(currPkt);
                }

            } else {

                // Example: current holds frame 7 and a packet for frame 8 arrives, so frame 7 is
                // sent on, complete or not, and frame 8 is opened with this packet whether or not
                // it is a key frame.
                if (currPkt.getFrameIndex() > current.getFrameIndex()) {

                    if (!current.isDone()) {
                        LOG.warning("Current frame is incomplete before sending it out");
                    }
                    pipeline.doFilter(current);
                    // open new frame
                    current = new VideoFrame(currPkt.getFrameIndex(),
                            currPkt.isKeyFrame(), currPkt.getSubTotal());

                    current.addPacket(currPkt);

                } else if (currPkt.getFrameIndex() == current.getFrameIndex()) {

                    current.addPacket(currPkt);

                } else {
                    // A packet for a frame index lower than the current one.
                    LOG.warning("Some late frame packet arrived. Dropped it");
                }

            }

        } else {
            pipeline.doFilter(data);
        }
    }

}
