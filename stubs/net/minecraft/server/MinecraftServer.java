// Stand-in for Minecraft: the server.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class MinecraftServer {
	public void tickServer() {
		// Runs only the end-tick listeners.
		for (var listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
			listener.onEndTick(this);
		}
	}
}
