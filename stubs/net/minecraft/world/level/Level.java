// Stand-in for Minecraft: a level, on the server or the client.
package net.minecraft.world.level;

public abstract class Level {
	public abstract boolean isClientSide();
}
