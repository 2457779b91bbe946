// Stand-in for Minecraft: a packet buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
	private final ByteBuf source;

	/**
	 * Takes no registry access, unlike Minecraft's constructor, and is not itself a ByteBuf.
	 */
	public RegistryFriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte next = source.readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalArgumentException("VarInt too big");
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
	}

	public long readLong() {
		return source.readLong();
	}

	public void writeLong(long value) {
		source.writeLong(value);
	}

	public short readUnsignedByte() {
		return source.readUnsignedByte();
	}

	public void writeByte(int value) {
		source.writeByte(value);
	}
}
