// Stand-in for Minecraft: an item.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
	private final int maxDamage;

	public Item(Properties properties) {
		Objects.requireNonNull(properties.id, "Item id not set");
		maxDamage = properties.durability;
	}

	public int getMaxDamage() {
		return maxDamage;
	}

	public InteractionResult use(Level level, Player user, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> textConsumer, TooltipFlag flag) {
	}

	public static class Properties {
		private ResourceKey<Item> id;
		private int durability;

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties durability(int durability) {
			// Only sets max damage; Minecraft also limits the stack size to one.
			this.durability = durability;
			return this;
		}
	}

	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}
}
