// Stand-in for Fabric API: a level render event's context.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.phys.Vec3;

public record LevelRenderContext(PoseStack poseStack, LevelState levelState) {
	public static final class LevelState {
		public final CameraState cameraRenderState = new CameraState();
	}

	public static final class CameraState {
		public Vec3 pos = Vec3.ZERO;
	}
}
