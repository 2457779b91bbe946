// Stand-in for Minecraft's renderer: a frame's draws and their vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class StagedVertexBuffer implements AutoCloseable {
	private final Supplier<String> label;
	private final List<List<Vertex>> draws = new ArrayList<>();
	private boolean uploaded;
	private boolean closed;

	public StagedVertexBuffer(Supplier<String> label, int size) {
		this.label = label;
	}

	public Draw appendDraw(String format, String topology) {
		if (closed) {
			throw new IllegalStateException(label.get() + " is closed");
		}
		if (uploaded) {
			throw new IllegalStateException(label.get() + " was not ended after its last upload");
		}
		draws.add(new ArrayList<>());
		return new Draw(draws.size() - 1);
	}

	public VertexConsumer getVertexBuilder(Draw draw) {
		return new Builder(draws.get(draw.index()));
	}

	public void upload() {
		uploaded = true;
	}

	public ExecuteInfo getExecuteInfo(Draw draw) {
		if (!uploaded) {
			throw new IllegalStateException(label.get() + " is not uploaded");
		}
		List<Vertex> vertices = draws.get(draw.index());
		if (vertices.isEmpty()) {
			return null;
		}
		var buffer = new GpuBuffer(List.copyOf(vertices));
		return new ExecuteInfo(buffer, buffer, "int", vertices.size(), 0, 0);
	}

	public void endFrame() {
		draws.clear();
		uploaded = false;
	}

	@Override
	public void close() {
		endFrame();
		closed = true;
	}

	public record Draw(int index) {
	}

	public record GpuBuffer(List<Vertex> vertices) {
		public GpuBuffer slice() {
			return this;
		}
	}

	public record ExecuteInfo(GpuBuffer vertexBuffer, GpuBuffer indexBuffer, String indexType, int indexCount, int firstIndex, int baseVertex) {
	}

	public static final class Vertex {
		public final Vector3f position;
		public final Vector4f color = new Vector4f();
		public final Vector3f normal = new Vector3f();
		public float lineWidth;

		private Vertex(Vector3f position) {
			this.position = position;
		}
	}

	private record Builder(List<Vertex> vertices) implements VertexConsumer {
		@Override
		public VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
			vertices.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
			return this;
		}

		@Override
		public VertexConsumer setColor(float red, float green, float blue, float alpha) {
			vertices.get(vertices.size() - 1).color.set(red, green, blue, alpha);
			return this;
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			vertices.get(vertices.size() - 1).normal.set(x, y, z);
			return this;
		}

		@Override
		public VertexConsumer setLineWidth(float width) {
			vertices.get(vertices.size() - 1).lineWidth = width;
			return this;
		}
	}
}
