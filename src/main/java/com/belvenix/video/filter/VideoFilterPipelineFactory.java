/*
 * Supplies a configured VideoFilterPipeline to callers.
 */
package com.belvenix.video.filter;

public interface VideoFilterPipelineFactory {
	public  VideoFilterPipeline getPipeline();
}
