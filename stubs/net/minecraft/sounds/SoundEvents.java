// Stand-in for Minecraft: the game's sounds.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.amethyst_block.resonate"));

	public record SoundEvent(Identifier location) {
	}
}
