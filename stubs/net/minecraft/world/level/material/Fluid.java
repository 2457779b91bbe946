// Stand-in for Minecraft: a fluid.
package net.minecraft.world.level.material;

public record Fluid(String name) {
}
