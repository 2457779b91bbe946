// Stand-in for Minecraft's client: its level, render target, frames and stop.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final GameRenderer gameRenderer = new GameRenderer();
	public ClientLevel level;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/**
	 * Renders no world: it fires extraction-end listeners, then after-translucent-terrain
	 * listeners with a fresh pose stack and the given camera.
	 */
	public void renderFrame(Vec3 camera) {
		for (var listener : LevelExtractionEvents.END_EXTRACTION.listeners()) {
			listener.endExtraction(new LevelExtractionContext());
		}
		var state = new LevelRenderContext.LevelState();
		state.cameraRenderState.pos = camera;
		var context = new LevelRenderContext(new PoseStack(), state);
		for (var listener : LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.listeners()) {
			listener.afterTranslucentTerrain(context);
		}
	}

	/**
	 * Only notifies stopping listeners; the game's stop also ends its run loop.
	 */
	public void stop() {
		for (var listener : ClientLifecycleEvents.CLIENT_STOPPING.listeners()) {
			listener.onClientStopping(this);
		}
	}

	public static final class GameRenderer {
		private final RenderTarget mainRenderTarget = new RenderTarget();

		public RenderTarget mainRenderTarget() {
			return mainRenderTarget;
		}
	}

	public static final class RenderTarget {
		public TextureView colorTextureView = new TextureView("color");
		private final TextureView depthTextureView = new TextureView("depth");

		public TextureView getColorTextureView() {
			return colorTextureView;
		}

		public TextureView getDepthTextureView() {
			return depthTextureView;
		}
	}

	public record TextureView(String label) {
	}
}
