// Stand-in for Minecraft: the level the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public final class ClientLevel extends Level {
	@Override
	public boolean isClientSide() {
		return true;
	}
}
