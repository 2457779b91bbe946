// Stand-in for Minecraft: an entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final float width;
	private final float height;
	private Vec3 position = Vec3.ZERO;
	private boolean alive = true;
	private boolean spectator;

	/**
	 * Size is fixed here, not taken from an entity type.
	 */
	public Entity(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public Vec3 position() {
		return position;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(position);
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	public float getBbHeight() {
		return height;
	}

	public AABB getBoundingBox() {
		return new AABB(getX() - width / 2, getY(), getZ() - width / 2, getX() + width / 2, getY() + height, getZ() + width / 2);
	}

	public double distanceToSqr(Vec3 other) {
		return position.distanceToSqr(other);
	}

	public boolean isAlive() {
		return alive;
	}

	public void kill() {
		alive = false;
	}

	public boolean isSpectator() {
		return spectator;
	}

	/**
	 * A plain flag, not a player's game mode.
	 */
	public void setSpectator(boolean spectator) {
		this.spectator = spectator;
	}
}
