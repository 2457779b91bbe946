/*
 * Defines a server-to-client payload carrying a list of block faces, each a block position and a
 * direction. The codec writes a VarInt count, then one packed long position and one byte direction
 * index per face. Decoding reads them back in the same order. Both encoding and decoding reject
 * lists longer than MAX_FACES.
 */
package net.bravadex.network;

import java.util.ArrayList;
import java.util.List;

import net.bravadex.TanyaSBravaDex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record EchoOutlinePayload(List<Face> faces) implements CustomPacketPayload {
	private static final int MAX_FACES = 512;

	public static final Type<EchoOutlinePayload> TYPE = new Type<>(TanyaSBravaDex.id("echo_outline"));
	public static final StreamCodec<RegistryFriendlyByteBuf, EchoOutlinePayload> CODEC = new StreamCodec<>() {
		@Override
		public EchoOutlinePayload decode(RegistryFriendlyByteBuf buffer) {
			int count = buffer.readVarInt();
			// The count is checked before it sizes the list, so a negative or oversized value
			// fails here instead of allocating.
			if (count < 0 || count > MAX_FACES) {
				throw new IllegalArgumentException("Invalid BravaDex face count: " + count);
			}
			List<Face> faces = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				BlockPos airPos = BlockPos.of(buffer.readLong());
				Direction direction = Direction.from3DDataValue(buffer.readUnsignedByte());
				faces.add(new Face(airPos, direction));
			}
			// The decoded list is made unmodifiable.
			return new EchoOutlinePayload(List.copyOf(faces));
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buffer, EchoOutlinePayload payload) {
			// Refusing oversized lists when sending keeps every packet within the limit the
			// decoder enforces.
			if (payload.faces().size() > MAX_FACES) {
				throw new IllegalArgumentException("Too many BravaDex faces: " + payload.faces().size());
			}
			buffer.writeVarInt(payload.faces().size());
			for (Face face : payload.faces()) {
				buffer.writeLong(face.airPos().asLong());
				buffer.writeByte(face.direction().get3DDataValue());
			}
		}
	};

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public record Face(BlockPos airPos, Direction direction) {
	}
}
