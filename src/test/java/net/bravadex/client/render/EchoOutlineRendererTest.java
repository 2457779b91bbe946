/*
 * Checks the client-side outline renderer through the stub client. Payloads sent with
 * ServerPlayNetworking reach it, and each Minecraft.renderFrame is captured as vertices in
 * RenderSystem.DRAWN. Every test begins from a fresh ClientLevel, adds faces through the network
 * or with addFaces, and counts the next frame's vertices. The test that stops the shared client
 * runs last.
 */
package net.bravadex.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.bravadex.ModStart;
import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EchoOutlineRendererTest {
	private static final Minecraft CLIENT = Minecraft.getInstance();

	@BeforeEach
	void freshLevel() {
		ModStart.ensure();
		// A frame with no level, followed by a new level, clears faces left by an earlier test,
		// because the renderer drops its faces when the level changes.
		CLIENT.level = null;
		CLIENT.renderFrame(Vec3.ZERO);
		CLIENT.level = new ClientLevel();
	}

	private static EchoOutlinePayload.Face face(int x) {
		return new EchoOutlinePayload.Face(new BlockPos(x, 0, 0), Direction.UP);
	}

	/**
	 * Clears earlier passes first, so the list holds only this frame's vertices, flattened over
	 * all passes.
	 */
	private static List<StagedVertexBuffer.Vertex> frame() {
		RenderSystem.DRAWN.clear();
		CLIENT.renderFrame(Vec3.ZERO);
		List<StagedVertexBuffer.Vertex> vertices = new ArrayList<>();
		RenderSystem.DRAWN.forEach(pass -> vertices.addAll(pass.vertices()));
		return vertices;
	}

	@Test
	void outlinePacketsReachTheRendererAndEachFaceDrawsTwoSquares() {
		ServerPlayNetworking.send(new ServerPlayer(), new EchoOutlinePayload(List.of(face(0), face(1))));
		var vertices = frame();
		assertEquals(1, RenderSystem.DRAWN.size());
		// Each face draws two squares of four segments with two vertices each, so 16 per face and
		// 32 for two; vertex 8 begins the second square.
		assertEquals(32, vertices.size());
		// A wide dim outer square, then a narrow bright inner one, at full strength.
		assertEquals(List.of(7.0F, 0.34F, 2.25F, 0.96F),
				List.of(vertices.get(0).lineWidth, vertices.get(0).color.w, vertices.get(8).lineWidth, vertices.get(8).color.w));
	}

	@Test
	void facesAreKeptOnceAndCutTo6000LongestUnrefreshedFirst() {
		EchoOutlineRenderer.addFaces(List.of(face(0), face(1)));
		// Re-adding face(0) refreshes it instead of adding a copy, so the frame still shows two
		// faces.
		EchoOutlineRenderer.addFaces(List.of(face(0)));
		assertEquals(32, frame().size());
		List<EchoOutlinePayload.Face> more = new ArrayList<>();
		for (int x = 2; x <= 6000; x++) {
			more.add(face(x));
		}
		// Faces 2..6000 add 5999, making 6001; the cap drops one, and it is face(1), since face(0)
		// was refreshed after face(1) arrived.
		EchoOutlineRenderer.addFaces(more);
		var vertices = frame();
		assertEquals(6000 * 16, vertices.size());
		assertTrue(vertices.stream().anyMatch(vertex -> vertex.position.x < 1.0F), "the refreshed face stays");
		assertTrue(vertices.stream().noneMatch(vertex -> vertex.position.x > 1.0F && vertex.position.x < 2.0F));
	}

	@Test
	void facesFadeAndAreDroppedAfter2200MillisecondsOrWhenTheLevelChanges() throws InterruptedException {
		EchoOutlineRenderer.addFaces(List.of(face(0)));
		assertEquals(16, frame().size());
		// A new level empties the frame at once, without waiting for the fade.
		CLIENT.level = new ClientLevel();
		assertTrue(frame().isEmpty());
		EchoOutlineRenderer.addFaces(List.of(face(0)));
		Thread.sleep(1300);
		float alpha = frame().get(8).color.w;
		// At 1300 ms the inner alpha must lie between zero and 0.96 × 0.3 = 0.288.
		assertTrue(alpha > 0.0F && alpha < 0.96F * 0.3F, "faded to " + alpha);
		Thread.sleep(950);
		assertTrue(frame().isEmpty());
	}

	@Test
	void withoutAColourTargetNothingIsDrawnAndTheFrameStillEnds() {
		EchoOutlineRenderer.addFaces(List.of(face(0)));
		var target = CLIENT.gameRenderer.mainRenderTarget();
		var colour = target.colorTextureView;
		// The later 16-vertex frame shows the frame still ended; the stub StagedVertexBuffer
		// refuses a new draw after an upload that was not ended.
		target.colorTextureView = null;
		assertTrue(frame().isEmpty());
		target.colorTextureView = colour;
		assertEquals(16, frame().size());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void closingTheClientLeavesNothingToDraw() {
		EchoOutlineRenderer.addFaces(List.of(face(0)));
		assertEquals(16, frame().size());
		CLIENT.stop();
		assertTrue(frame().isEmpty());
	}
}
