package net.bravadex.item;

import net.bravadex.TanyaSBravaDex;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ModItems {
	private static final int RESONANCE_SHARD_DURABILITY = 64;

	private ModItems() {
	}

	public static void initialize() {
		// The game requires the registry key on the properties before the item is made.
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, TanyaSBravaDex.id("resonance_shard"));
		Registry.register(BuiltInRegistries.ITEM, key, new ResonanceShardItem(new Item.Properties().setId(key).durability(RESONANCE_SHARD_DURABILITY)));
	}
}
