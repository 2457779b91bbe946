/*
 * Handles using the shard. On the server it asks EchoPulseManager to start a scan from the
 * player's position. It shows an overlay message for the two failure results: open sky, or nothing
 * found. On success it applies a cooldown, one point of durability damage, a resonance sound and
 * an instrument game event. The client returns success at once without scanning. The tooltip adds
 * two translated lines, aqua and dark gray.
 */
package net.bravadex.item;

import java.util.function.Consumer;

import net.bravadex.pulse.EchoPulseManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public final class ResonanceShardItem extends Item {
	private static final int COOLDOWN_TICKS = 100; // 5 seconds.

	public ResonanceShardItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player user, InteractionHand hand) {
		ItemStack stack = user.getItemInHand(hand);
		// The scan and all of its costs happen only on the server side.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		if (level instanceof ServerLevel serverLevel) {
			int echoes = EchoPulseManager.startPulse(serverLevel, user);
			// OPEN_SKY is a negative value that cannot be a real echo count. Neither failure case
			// costs cooldown or durability.
			if (echoes == EchoPulseManager.OPEN_SKY) {
				user.sendOverlayMessage(Component.translatable("message.tanyas-bravadex.open_sky"));
				return InteractionResult.FAIL;
			}
			if (echoes == 0) {
				user.sendOverlayMessage(Component.translatable("message.tanyas-bravadex.no_echo"));
				return InteractionResult.FAIL;
			}
			// Costs are charged only once at least one echo has been recorded and a pulse queued.
			user.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
			stack.hurtAndBreak(1, user, hand);
			serverLevel.playSound(null, user.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.25F, 0.7F);
			serverLevel.gameEvent(GameEvent.INSTRUMENT_PLAY, user.position(), GameEvent.Context.of(user));
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> textConsumer, TooltipFlag flag) {
		textConsumer.accept(Component.translatable("item.tanyas-bravadex.resonance_shard.tooltip").withStyle(ChatFormatting.AQUA));
		textConsumer.accept(Component.translatable("item.tanyas-bravadex.resonance_shard.warning").withStyle(ChatFormatting.DARK_GRAY));
	}
}
