// Stand-in for Minecraft's renderer: render passes that keep what they drew.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.StagedVertexBuffer;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public final class RenderSystem {
	public static final List<DrawnPass> DRAWN = new ArrayList<>();
	private static final Device DEVICE = new Device();

	public static Device getDynamicUniforms() {
		return DEVICE;
	}

	/**
	 * Always the identity matrix here, where the game copies its current model-view matrix.
	 */
	public static Matrix4f getModelViewMatrixCopy() {
		return new Matrix4f();
	}

	public static Device getDevice() {
		return DEVICE;
	}

	public static void bindDefaultUniforms(RenderPass pass) {
	}

	public static final class Device {
		public Matrix4fc writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
			return new Matrix4f(modelView);
		}

		public Device createCommandEncoder() {
			return this;
		}

		public RenderPass createRenderPass(Supplier<String> label, Minecraft.TextureView color, Optional<Integer> clearColor,
				Minecraft.TextureView depth, OptionalDouble clearDepth) {
			return new RenderPass();
		}
	}

	public static final class RenderPass implements AutoCloseable {
		private RenderPipeline pipeline;
		private StagedVertexBuffer.GpuBuffer vertexBuffer;

		public void setPipeline(RenderPipeline pipeline) {
			this.pipeline = pipeline;
		}

		public void setUniform(String name, Matrix4fc transform) {
		}

		public void setVertexBuffer(int slot, StagedVertexBuffer.GpuBuffer buffer) {
			vertexBuffer = buffer;
		}

		public void setIndexBuffer(StagedVertexBuffer.GpuBuffer buffer, String indexType) {
		}

		/**
		 * Draws nothing, unlike a real pass: it records the pipeline and indexCount vertices of
		 * the bound vertex buffer from baseVertex + firstIndex, and ignores the index buffer.
		 */
		public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
			int first = baseVertex + firstIndex;
			DRAWN.add(new DrawnPass(pipeline, vertexBuffer.vertices().subList(first, first + indexCount)));
		}

		@Override
		public void close() {
		}
	}

	public record DrawnPass(RenderPipeline pipeline, List<StagedVertexBuffer.Vertex> vertices) {
	}
}
