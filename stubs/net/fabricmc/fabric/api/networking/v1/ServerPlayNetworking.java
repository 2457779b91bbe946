// Stand-in for Fabric API: sends a payload, encoded, to this process's client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
		var type = (CustomPacketPayload.Type<T>) payload.type();
		var codec = PayloadTypeRegistry.clientboundPlay().codec(type);
		var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		// Fabric sends over the player's connection, but this stub decodes and delivers in-process
		// at once.
		codec.encode(buffer, payload);
		T received = codec.decode(buffer);
		player.packets.add(received);
		ClientPlayNetworking.receive(type, received);
	}
}
