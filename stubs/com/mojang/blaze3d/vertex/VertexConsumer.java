// Stand-in for Minecraft's renderer: a vertex sink.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4fc;

/**
 * Only four calls; Minecraft's VertexConsumer also has texture and light setters.
 */
public interface VertexConsumer {
	VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z);

	VertexConsumer setColor(float red, float green, float blue, float alpha);

	VertexConsumer setNormal(float x, float y, float z);

	VertexConsumer setLineWidth(float width);
}
