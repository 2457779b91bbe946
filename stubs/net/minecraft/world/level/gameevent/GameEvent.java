// Stand-in for Minecraft: a game event.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;

public record GameEvent(String name) {
	/**
	 * In Minecraft this is a registry Holder.Reference.
	 */
	public static final GameEvent INSTRUMENT_PLAY = new GameEvent("instrument_play");

	public record Context(Entity sourceEntity) {
		public static Context of(Entity sourceEntity) {
			return new Context(sourceEntity);
		}
	}
}
