/*
 * End of a VideoFilterPipeline: it receives data past the last filter, and stage errors.
 */
package com.belvenix.video.filter;

public interface VideoFilterSink {
	public void dataSunk(Object data) throws Exception;
	public void exceptionCaught(Object data, Throwable e);
}
