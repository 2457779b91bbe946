/*
 * Checks the outline payload codec. A round trip keeps positions and directions, including large
 * and negative coordinates. A face count outside 0..512 is refused with IllegalArgumentException,
 * both when a hand-written count is decoded and when 513 faces are encoded.
 */
package net.bravadex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class EchoOutlinePayloadTest {
	@Test
	void facesSurviveTheRoundTrip() {
		var faces = List.of(new EchoOutlinePayload.Face(new BlockPos(-30_000, -64, 29_999), Direction.EAST),
				new EchoOutlinePayload.Face(new BlockPos(5, 319, -7), Direction.DOWN));
		var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		EchoOutlinePayload.CODEC.encode(buffer, new EchoOutlinePayload(faces));
		assertEquals(faces, EchoOutlinePayload.CODEC.decode(buffer).faces());
	}

	@Test
	void countsBelowZeroOrOver512AreRefusedBothWays() {
		// -1 and 513 lie just outside 0..512 on either side; only the count is written, and the
		// exact message shows the count itself was refused.
		for (int count : new int[] {-1, 513}) {
			var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
			buffer.writeVarInt(count);
			var refused = assertThrows(IllegalArgumentException.class, () -> EchoOutlinePayload.CODEC.decode(buffer));
			assertEquals("Invalid BravaDex face count: " + count, refused.getMessage());
		}
		var face = new EchoOutlinePayload.Face(BlockPos.of(0L), Direction.UP);
		// One face over the limit, so encoding must refuse as well.
		var tooMany = new EchoOutlinePayload(Collections.nCopies(513, face));
		assertThrows(IllegalArgumentException.class,
				() -> EchoOutlinePayload.CODEC.encode(new RegistryFriendlyByteBuf(Unpooled.buffer()), tooMany));
	}
}
