// Stand-in for Minecraft's renderer: a pipeline.
package com.mojang.blaze3d.pipeline;

/**
 * Holds only a name and two strings; Minecraft's pipeline also carries shaders and blend settings.
 */
public record RenderPipeline(String name, String vertexFormat, String primitiveTopology) {
	public String getVertexFormatBinding(int binding) {
		return binding == 0 ? vertexFormat : null;
	}

	public String getPrimitiveTopology() {
		return primitiveTopology;
	}
}
