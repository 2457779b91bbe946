// Stand-in for Minecraft: an item stack.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
	private final Item item;
	private int damage;

	public ItemStack(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public int getDamageValue() {
		return damage;
	}

	public void hurtAndBreak(int amount, Player user, InteractionHand hand) {
		// Caps damage instead of breaking the stack at max damage.
		damage = Math.min(item.getMaxDamage(), damage + amount);
	}
}
