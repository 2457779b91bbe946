package net.bravadex;

// Starts the mod once per JVM through fabric.mod.json, as the loader does.
public final class ModStart {
	static {
		example.GameExample.startMods();
	}

	public static void ensure() {
	}
}
