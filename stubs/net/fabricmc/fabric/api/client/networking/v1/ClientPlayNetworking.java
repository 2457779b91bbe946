// Stand-in for Fabric API: hands payloads to their receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * Runs the handler at once on the caller's thread; Fabric API runs play receivers on the
	 * client thread.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, T payload) {
		var handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
		if (handler != null) {
			handler.receive(payload, new Context(Minecraft.getInstance()));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
