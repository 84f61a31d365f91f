/*
 * Pipeline stage that passes data on by calling pipeline.doFilter, or holds it back by not
 * calling.
 */
package com.belvenix.video.filter;

public interface VideoFilter {
	public void filter(Object data, VideoFilterPipeline pipeline);

}
