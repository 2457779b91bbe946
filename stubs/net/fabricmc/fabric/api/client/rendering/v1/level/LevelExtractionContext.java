// Stand-in for Fabric API: an extraction event's context.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public record LevelExtractionContext() {
}
