// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public final class ServerPlayer extends Player {
	public final List<CustomPacketPayload> packets = new ArrayList<>();
}
