// Stand-in for Minecraft: a registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
	private final Map<Identifier, T> values = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		// Registration is accepted at any time; Minecraft's built-in registries reject it once
		// frozen.
		if (registry.values.putIfAbsent(key.identifier(), value) != null) {
			throw new IllegalStateException("Already registered: " + key.identifier());
		}
		return value;
	}

	public T getValue(Identifier id) {
		return values.get(id);
	}
}
