// Stand-in for Minecraft: a server level, a block grid that records its particles, sounds and game events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ServerLevel extends Level {
	private static final int MAX_Y = 320;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Set<List<Integer>> loadedChunks = new HashSet<>();
	private final List<Entity> entities = new ArrayList<>();
	public final List<Particle> particles = new ArrayList<>();
	public final List<SoundEvents.SoundEvent> sounds = new ArrayList<>();
	public final List<GameEvent> gameEvents = new ArrayList<>();

	@Override
	public boolean isClientSide() {
		return false;
	}

	public void setBlock(BlockPos pos, BlockState state) {
		blocks.put(pos, state);
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, BlockState.AIR);
	}

	public void loadChunk(int chunkX, int chunkZ) {
		loadedChunks.add(List.of(chunkX, chunkZ));
	}

	public boolean hasChunkAt(BlockPos pos) {
		return loadedChunks.contains(List.of(pos.getX() >> 4, pos.getZ() >> 4));
	}

	public boolean canSeeSkyFromBelowWater(BlockPos pos) {
		for (int y = pos.getY() + 1; y < MAX_Y; y++) {
			BlockState state = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
			if (!state.isAir() && state.getFluidState().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public void addFreshEntity(Entity entity) {
		entities.add(entity);
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
		return entities.stream().filter(entity -> entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)).toList();
	}

	public List<ServerPlayer> players() {
		return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
	}

	public int sendParticles(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
			int count, double xDist, double yDist, double zDist, double speed) {
		// Only records the particle and ignores spread, speed and both flags; Minecraft sends it
		// to nearby players and returns how many received it, not count.
		particles.add(new Particle(particle, new Vec3(x, y, z), count));
		return count;
	}

	public void playSound(Player except, BlockPos pos, SoundEvents.SoundEvent sound, SoundSource source, float volume, float pitch) {
		// Records only the sound; the position, source, volume, pitch and excepted player are
		// ignored.
		sounds.add(sound);
	}

	public void gameEvent(GameEvent event, Vec3 position, GameEvent.Context context) {
		// Records only the event; no listeners are notified.
		gameEvents.add(event);
	}

	public record Particle(ParticleOptions options, Vec3 position, int count) {
	}
}
