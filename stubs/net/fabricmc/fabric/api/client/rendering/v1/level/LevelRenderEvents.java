// Stand-in for Fabric API: level render events.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	public static final Event<AfterTranslucentTerrain> AFTER_TRANSLUCENT_TERRAIN = new Event<>();

	public interface AfterTranslucentTerrain {
		void afterTranslucentTerrain(LevelRenderContext context);
	}
}
