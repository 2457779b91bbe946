// Stand-in for Minecraft: a player.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
	private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	private Component overlayMessage;

	public Player() {
		super(0.6F, 1.8F);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		// An unset hand gives null, unlike Minecraft, which gives ItemStack.EMPTY.
		return hands.get(hand);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		hands.put(hand, stack);
	}

	public ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	public void sendOverlayMessage(Component message) {
		overlayMessage = message;
	}

	public Component getOverlayMessage() {
		return overlayMessage;
	}

	public static final class ItemCooldowns {
		private final Map<Item, Integer> ticks = new HashMap<>();

		public void addCooldown(ItemStack stack, int duration) {
			// Stored ticks never count down here; Minecraft's cooldowns expire over time.
			ticks.put(stack.getItem(), duration);
		}

		public int getCooldownTicks(ItemStack stack) {
			return ticks.getOrDefault(stack.getItem(), 0);
		}
	}
}
