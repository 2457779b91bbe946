/*
 * Turns one use of the shard into a delayed visual echo. startPulse floods the connected open
 * space around the player and searches nearby entities. Each hit is sorted into a per-tick frame
 * by how far it lies from the player. The resulting frames sit in the shared ACTIVE_PULSES list.
 * initialize must be called once to hook tick into the end of every server tick; without it,
 * queued pulses never play and are never removed. Each pulse then replays one frame per tick as
 * particles and outline packets, alongside an expanding ring, and is dropped after WAVE_TICKS + 1
 * ticks.
 */
package net.bravadex.pulse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public final class EchoPulseManager {
	public static final int OPEN_SKY = -1;

	private static final int RADIUS = 20;
	/**
	 * Lets insideRadius compare distances without taking a square root.
	 */
	private static final int RADIUS_SQUARED = RADIUS * RADIUS;
	private static final int WAVE_TICKS = 18;
	private static final int MAX_POINTS_PER_TICK = 220;
	private static final int MAX_VISITED_BLOCKS = 36_000;
	private static final int WAVE_RING_POINTS = 16;
	/**
	 * At 1.25 blocks per tick the 20-block radius is reached at tick 16 of 18.
	 */
	private static final double BLOCKS_PER_TICK = 1.25D;

	private static final ParticleOptions WAVE_ECHO = new DustParticleOptions(0xB8FCFF, 1.65F);
	private static final ParticleOptions STONE_ECHO = new DustParticleOptions(0x55E8FF, 1.4F);
	private static final ParticleOptions WATER_ECHO = new DustParticleOptions(0x348BFF, 1.5F);
	private static final ParticleOptions LAVA_ECHO = new DustParticleOptions(0xFF6A24, 1.6F);
	private static final ParticleOptions ENTITY_ECHO = new DustParticleOptions(0xFF4FA3, 1.7F);

	/**
	 * Pulses waiting to play. startPulse appends to it, and tick removes each pulse once it has
	 * finished.
	 */
	private static final List<ActivePulse> ACTIVE_PULSES = new ArrayList<>();

	private EchoPulseManager() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(EchoPulseManager::tick);
	}

	public static int startPulse(ServerLevel level, Player source) {
		BlockPos origin = source.blockPosition();
		if (level.canSeeSkyFromBelowWater(origin)) {
			return OPEN_SKY;
		}

		// There are 19 buckets, indexed 0 to 18. arrivalFrame never returns 0, so bucket 0 stays
		// empty.
		List<List<EchoPoint>> frames = createFrames();
		// Entities are scanned first, so their points claim bucket space before wall faces fill
		// buckets to the per-tick cap.
		int entityEchoes = scanEntities(level, source, frames);
		int surfaceEchoes = scanConnectedSpace(level, origin, frames);
		int totalEchoes = surfaceEchoes + entityEchoes;
		if (totalEchoes > 0) {
			// A pulse that found nothing is not queued.
			ACTIVE_PULSES.add(new ActivePulse(level, Vec3.atCenterOf(origin), frames));
		}
		return totalEchoes;
	}

	private static List<List<EchoPoint>> createFrames() {
		List<List<EchoPoint>> frames = new ArrayList<>(WAVE_TICKS + 1);
		for (int i = 0; i <= WAVE_TICKS; i++) {
			frames.add(new ArrayList<>());
		}
		return frames;
	}

	private static int scanConnectedSpace(ServerLevel level, BlockPos origin, List<List<EchoPoint>> frames) {
		Queue<BlockPos> open = new ArrayDeque<>();
		Set<Long> visited = new HashSet<>();
		open.add(origin);
		visited.add(origin.asLong());
		int echoes = 0;

		// visited counts every cell ever queued, so the search can stop at the cap with cells
		// still waiting in the queue.
		while (!open.isEmpty() && visited.size() < MAX_VISITED_BLOCKS) {
			BlockPos current = open.remove();
			BlockState currentState = level.getBlockState(current);

			for (Direction direction : Direction.values()) {
				BlockPos next = current.relative(direction);
				// Neighbours outside the sphere or in unloaded chunks are neither walked nor
				// echoed, so the edge of the sphere produces no walls.
				if (!insideRadius(origin, next) || !level.hasChunkAt(next)) {
					continue;
				}

				BlockState nextState = level.getBlockState(next);
				if (isOpen(level, next, nextState)) {
					if (visited.add(next.asLong())) {
						open.add(next);
					}
				} else {
					// The delay is measured to the open cell, not to the wall. For example, a cell
					// 10 blocks away gives ceil(10 / 1.25) = 8, so it lands in frame 8.
					double distance = distance(origin, current);
					int frame = arrivalFrame(distance);
					List<EchoPoint> bucket = frames.get(frame);
					// Once a bucket holds 220 points, further faces for that tick are dropped and
					// not counted.
					if (bucket.size() < MAX_POINTS_PER_TICK) {
						Vec3 center = Vec3.atCenterOf(current);
						// An offset of 0.42 places the particle just inside the open cell, against
						// the face it touches.
						Vec3 surface = center.add(direction.getStepX() * 0.42D, direction.getStepY() * 0.42D, direction.getStepZ() * 0.42D);
						EchoOutlinePayload.Face face = new EchoOutlinePayload.Face(current, direction);
						// The colour comes from the open cell's fluid, not from the wall block.
						bucket.add(new EchoPoint(surface, particleFor(currentState), face));
						echoes++;
					}
				}
			}
		}
		return echoes;
	}

	private static int scanEntities(ServerLevel level, Player source, List<List<EchoPoint>> frames) {
		Vec3 origin = source.position();
		// The inflated box is a cube around the player, and the distance check below trims it to a
		// sphere. The source player is excluded.
		List<Entity> entities = level.getEntities(source, source.getBoundingBox().inflate(RADIUS), candidate -> candidate.isAlive() && !candidate.isSpectator());
		int echoes = 0;

		for (Entity entity : entities) {
			double distance = entity.position().distanceTo(origin);
			if (distance > RADIUS) {
				continue;
			}

			int frame = arrivalFrame(distance);
			List<EchoPoint> bucket = frames.get(frame);
			// Up to five points are stacked at 1/6 to 5/6 of the entity's height, stopping early
			// if the bucket fills.
			for (int part = 1; part <= 5 && bucket.size() < MAX_POINTS_PER_TICK; part++) {
				double y = entity.getY() + entity.getBbHeight() * (part / 6.0D);
				bucket.add(new EchoPoint(new Vec3(entity.getX(), y, entity.getZ()), ENTITY_ECHO, null));
				echoes++;
			}
		}
		return echoes;
	}

	private static boolean insideRadius(BlockPos origin, BlockPos position) {
		long dx = position.getX() - origin.getX();
		long dy = position.getY() - origin.getY();
		long dz = position.getZ() - origin.getZ();
		return dx * dx + dy * dy + dz * dz <= RADIUS_SQUARED;
	}

	private static double distance(BlockPos origin, BlockPos position) {
		double dx = position.getX() - origin.getX();
		double dy = position.getY() - origin.getY();
		double dz = position.getZ() - origin.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Air, any fluid and blocks without a collision shape all count as open, so the flood passes
	 * through water and lava.
	 */
	private static boolean isOpen(ServerLevel level, BlockPos position, BlockState state) {
		return state.isAir()
				|| !state.getFluidState().isEmpty()
				|| state.getCollisionShape(level, position).isEmpty();
	}

	private static int arrivalFrame(double distance) {
		// The result is clamped to frames 1 to 18. For example, 0.5 blocks gives 1 and 20 blocks
		// gives ceil(16) = 16.
		return Math.max(1, Math.min(WAVE_TICKS, (int) Math.ceil(distance / BLOCKS_PER_TICK)));
	}

	private static ParticleOptions particleFor(BlockState state) {
		Fluid fluid = state.getFluidState().getType();
		if (fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA) {
			return LAVA_ECHO;
		}
		if (fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER) {
			return WATER_ECHO;
		}
		return STONE_ECHO;
	}

	/**
	 * The iterator allows finished pulses to be removed while the list is being walked.
	 */
	private static void tick(MinecraftServer server) {
		Iterator<ActivePulse> iterator = ACTIVE_PULSES.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().tick()) {
				iterator.remove();
			}
		}
	}

	private record EchoPoint(Vec3 position, ParticleOptions particle, EchoOutlinePayload.Face outlineFace) {
	}

	private static final class ActivePulse {
		private final ServerLevel level;
		private final Vec3 origin;
		private final List<List<EchoPoint>> frames;
		private int age;

		private ActivePulse(ServerLevel level, Vec3 origin, List<List<EchoPoint>> frames) {
			this.level = level;
			this.origin = origin;
			this.frames = frames;
		}

		/**
		 * Returns true once the pulse is finished. Ages 0 to 18 each play their frame, and after
		 * age 18 the pulse reports done.
		 */
		private boolean tick() {
			emitWavefront();
			if (age < frames.size()) {
				List<EchoPoint> frame = frames.get(age);
				emitOutlines(frame);
				for (EchoPoint point : frame) {
					// Each point spawns two particles with a slight spread.
					level.sendParticles(point.particle(), true, true, point.position().x(), point.position().y(), point.position().z(), 2, 0.035D, 0.035D, 0.035D, 0.0D);
				}
			}
			age++;
			return age >= frames.size();
		}

		private void emitOutlines(List<EchoPoint> frame) {
			List<EchoOutlinePayload.Face> faces = frame.stream()
					.map(EchoPoint::outlineFace)
					.filter(Objects::nonNull)
					.toList();
			if (faces.isEmpty()) {
				return;
			}

			EchoOutlinePayload payload = new EchoOutlinePayload(faces);
			for (ServerPlayer player : level.players()) {
				// Only players within 64 blocks of the pulse origin receive outlines. A frame
				// holds at most 220 faces, which stays under the payload's 512 limit.
				if (player.distanceToSqr(origin) <= 64.0D * 64.0D) {
					ServerPlayNetworking.send(player, payload);
				}
			}
		}

		private void emitWavefront() {
			// The ring is drawn only for ages 1 to WAVE_TICKS.
			if (age == 0 || age > WAVE_TICKS) {
				return;
			}
			// The radius grows by 1.25 blocks per tick and holds at 20 from age 16 onward.
			double radius = Math.min(RADIUS, age * BLOCKS_PER_TICK);
			// Three rings, in the XZ, XY and YZ planes, of 16 points each give up to 48 particles
			// per tick.
			for (int point = 0; point < WAVE_RING_POINTS; point++) {
				double angle = 2.0D * Math.PI * point / WAVE_RING_POINTS;
				double cosOffset = Math.cos(angle) * radius;
				double sinOffset = Math.sin(angle) * radius;
				emitWaveParticle(origin.add(cosOffset, 0.0D, sinOffset));
				emitWaveParticle(origin.add(cosOffset, sinOffset, 0.0D));
				emitWaveParticle(origin.add(0.0D, cosOffset, sinOffset));
			}
		}

		private void emitWaveParticle(Vec3 position) {
			BlockPos blockPos = BlockPos.containing(position);
			if (!level.hasChunkAt(blockPos)) {
				return;
			}
			BlockState state = level.getBlockState(blockPos);
			// Points that fall inside solid blocks are skipped, so the ring shows only in open
			// space.
			if (!isOpen(level, blockPos, state)) {
				return;
			}
			level.sendParticles(WAVE_ECHO, true, true, position.x(), position.y(), position.z(), 1, 0.015D, 0.015D, 0.015D, 0.0D);
		}
	}
}
