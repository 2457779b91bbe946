// Stand-in for Minecraft: which parts of a tooltip are shown.
package net.minecraft.world.item.component;

public enum TooltipDisplay {
	DEFAULT
}
