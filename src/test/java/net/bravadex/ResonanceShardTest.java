/*
 * Drives the resonance shard through the stub game. Each test builds a level, either with
 * GameExample's cave or by hand, and places a player holding the shard. It then uses the shard
 * through a helper that also ticks the stub server, and checks what the stub level and player
 * recorded: sounds, game events, particles, overlay message, cooldown, damage and received outline
 * payloads.
 */
package net.bravadex;

import static example.GameExample.cave;
import static example.GameExample.player;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.bravadex.item.ResonanceShardItem;
import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import org.junit.jupiter.api.Test;

class ResonanceShardTest {
	private static final Item SHARD;

	static {
		// Forces ModStart's static initialiser, which starts the mod at most once per JVM; the
		// registry lookup below needs the shard already registered.
		ModStart.ensure();
		SHARD = BuiltInRegistries.ITEM.getValue(TanyaSBravaDex.id("resonance_shard"));
	}

	/**
	 * Checks the result of one main-hand use, then runs 19 ticks, each on a new stub server, so
	 * the pulse has played out before the caller inspects anything.
	 */
	private static void use(ServerLevel level, ServerPlayer player, InteractionResult expected) {
		assertEquals(expected, SHARD.use(level, player, MAIN_HAND));
		for (int tick = 0; tick < 19; tick++) {
			new MinecraftServer().tickServer();
		}
	}

	private static int colour(ServerLevel.Particle particle) {
		return ((DustParticleOptions) particle.options()).color();
	}

	/**
	 * Flattens every payload the player received into one list; each packet is cast to
	 * EchoOutlinePayload, so another payload type would throw here.
	 */
	private static List<EchoOutlinePayload.Face> faces(ServerPlayer player) {
		return player.packets.stream().flatMap(packet -> ((EchoOutlinePayload) packet).faces().stream()).toList();
	}

	@Test
	void commonStartRegistersTheShardAndOneTickListener() {
		assertInstanceOf(ResonanceShardItem.class, SHARD);
		// The stub Event keeps listeners in a static field for the whole JVM, so this holds only
		// while the mod has been started once.
		assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners().size());
	}

	@Test
	void undergroundUseStartsAPulseThatPlaysFor19Ticks() {
		ServerLevel level = cave();
		ServerPlayer player = player(level, SHARD, 2.5D, 60.0D, 2.5D);
		ItemStack stack = player.getItemInHand(MAIN_HAND);
		use(level, player, InteractionResult.SUCCESS);
		assertEquals(100, player.getCooldowns().getCooldownTicks(stack));
		assertEquals(1, stack.getDamageValue());
		assertEquals(List.of(SoundEvents.AMETHYST_BLOCK_RESONATE), level.sounds);
		assertEquals(List.of(GameEvent.INSTRUMENT_PLAY), level.gameEvents);
		// The open blocks span 8 by 4 by 8, so the faces bordering stone number 64 on the floor,
		// 64 on the ceiling and 4 walls of 8 × 4 = 128, 256 in all.
		assertEquals(256, faces(player).size(), "each face of the 8x4x8 room once");
		int particles = level.particles.size();
		// One tick past the 19 run by use; the particle count must not grow.
		new MinecraftServer().tickServer();
		assertEquals(particles, level.particles.size());
	}

	@Test
	void useUnderOpenSkyOrWithNothingInReachFailsAndSpendsNothing() {
		ServerLevel open = cave();
		// One loaded chunk and a single stone block 32 blocks above where the player stands; the
		// expected message is no_echo, not open_sky.
		ServerLevel empty = new ServerLevel();
		empty.loadChunk(0, 0);
		empty.setBlock(new BlockPos(8, 40, 8), BlockState.STONE);
		// At y 65 the player is above the roof at y 64, so the same cave counts as open sky.
		assertFailure(open, player(open, SHARD, 2.5D, 65.0D, 2.5D), "message.tanyas-bravadex.open_sky");
		assertFailure(empty, player(empty, SHARD, 8.5D, 8.0D, 8.5D), "message.tanyas-bravadex.no_echo");
	}

	private static void assertFailure(ServerLevel level, ServerPlayer player, String message) {
		ItemStack stack = player.getItemInHand(MAIN_HAND);
		use(level, player, InteractionResult.FAIL);
		assertEquals(message, player.getOverlayMessage().key());
		assertEquals(0, stack.getDamageValue() + player.getCooldowns().getCooldownTicks(stack) + level.sounds.size());
		assertTrue(level.particles.isEmpty());
	}

	@Test
	void clientSideUseSucceedsWithoutScanning() {
		ServerPlayer player = player(new ServerLevel(), SHARD, 0.0D, 0.0D, 0.0D);
		assertEquals(InteractionResult.SUCCESS, SHARD.use(new ClientLevel(), player, MAIN_HAND));
		assertEquals(0, player.getItemInHand(MAIN_HAND).getDamageValue());
	}

	@Test
	void tooltipHasAnAquaLineAndADarkGrayWarning() {
		List<Component> lines = new ArrayList<>();
		SHARD.appendHoverText(new ItemStack(SHARD), Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
		assertEquals(List.of(Component.translatable("item.tanyas-bravadex.resonance_shard.tooltip").withStyle(ChatFormatting.AQUA),
				Component.translatable("item.tanyas-bravadex.resonance_shard.warning").withStyle(ChatFormatting.DARK_GRAY)), lines);
	}

	@Test
	void echoesTakeTheColourOfTheFluidTheWaveCrossed() {
		ServerLevel level = cave();
		level.setBlock(new BlockPos(6, 60, 6), BlockState.WATER);
		level.setBlock(new BlockPos(0, 60, 7), BlockState.LAVA);
		// In the assertion below, the merge turns two echoes in the same kind of block with
		// different colours into -1, so a mixed colour fails the comparison instead of throwing a
		// duplicate-key error.
		use(level, player(level, SHARD, 2.5D, 60.0D, 2.5D), InteractionResult.SUCCESS);
		// Echo points are sent two at a time; each takes the colour of the open block it sits in.
		assertEquals(Map.of("air", 0x55E8FF, "water", 0x348BFF, "lava", 0xFF6A24), level.particles.stream()
				.filter(particle -> particle.count() == 2)
				.collect(Collectors.toMap(particle -> level.getBlockState(BlockPos.containing(particle.position())).name(),
						ResonanceShardTest::colour, (first, second) -> first.equals(second) ? first : -1)));
	}

	@Test
	void entityMarkersGoOnlyOnLiveNonSpectatorsWithinReach() {
		ServerLevel level = cave();
		ServerPlayer user = player(level, SHARD, 2.5D, 60.0D, 2.5D);
		// Only this entity is alive, not a spectator and inside the room; the last one, at (17.5,
		// 17.5), is outside the walls, about 21 blocks from the user horizontally.
		Entity near = entityAt(level, 6.5D, 2.5D);
		entityAt(level, 5.5D, 2.5D).kill();
		entityAt(level, 4.5D, 2.5D).setSpectator(true);
		entityAt(level, 17.5D, 17.5D);
		use(level, user, InteractionResult.SUCCESS);
		var markers = level.particles.stream().filter(particle -> colour(particle) == 0xFF4FA3).toList();
		assertEquals(5, markers.size());
		assertTrue(markers.stream().allMatch(marker -> marker.position().x == near.getX()));
	}

	private static Entity entityAt(ServerLevel level, double x, double z) {
		Entity entity = new Entity(0.6F, 1.8F);
		entity.setPos(x, 60.0D, z);
		level.addFreshEntity(entity);
		return entity;
	}

	@Test
	void fillStaysInLoadedChunksWithinRadiusCapsEachTickAndReachesOnlyNearPlayers() {
		// A slab cave one block high, wider than the pulse; chunk (1, 0), east of the player, is not loaded.
		ServerLevel level = new ServerLevel();
		// Loads chunks -3..3 on both axes except index 31, which is x 31 / 7 - 3 = 1, z 31 % 7 - 3
		// = 0.
		for (int chunk = 0; chunk < 49; chunk++) {
			if (chunk != 31) {
				level.loadChunk(chunk / 7 - 3, chunk % 7 - 3);
			}
		}
		for (int x = -40; x <= 40; x++) {
			for (int z = -40; z <= 40; z++) {
				level.setBlock(new BlockPos(x, 59, z), BlockState.STONE);
				level.setBlock(new BlockPos(x, 61, z), BlockState.STONE);
			}
		}
		ServerPlayer user = player(level, SHARD, 8.5D, 60.0D, 8.5D);
		ServerPlayer far = player(level, SHARD, 73.0D, 60.0D, 8.5D);
		use(level, user, InteractionResult.SUCCESS);
		for (var face : faces(user)) {
			int dx = face.airPos().getX() - 8;
			int dz = face.airPos().getZ() - 8;
			// The user's block is (8, 60, 8); for example, x 20, z 8 gives 144 + 0 + 1 = 145 and
			// passes, while x 28 gives 401 and fails.
			assertTrue(dx * dx + dz * dz + 1 <= 400 && level.hasChunkAt(face.airPos()), face.toString());
		}
		// A face west of x -8 lies in chunk -1 or beyond, so the fill crosses chunk borders where
		// chunks are loaded.
		assertTrue(faces(user).stream().anyMatch(face -> face.airPos().getX() < -8));
		// The largest single payload holds exactly 220 faces, so the per-tick cap is reached but
		// not exceeded.
		assertEquals(220, user.packets.stream().mapToInt(packet -> ((EchoOutlinePayload) packet).faces().size()).max().orElse(0));
		assertTrue(far.packets.isEmpty());
	}
}
