// Stand-in for Minecraft: block states.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public record BlockState(String name, Fluid fluid, boolean collides) {
	public static final BlockState AIR = new BlockState("air", Fluids.EMPTY, false);
	public static final BlockState STONE = new BlockState("stone", Fluids.EMPTY, true);
	public static final BlockState WATER = new BlockState("water", Fluids.WATER, false);
	public static final BlockState LAVA = new BlockState("lava", Fluids.LAVA, false);

	public boolean isAir() {
		// Only states named air count, unlike Minecraft, where cave and void air are air too.
		return name.equals("air");
	}

	public FluidState getFluidState() {
		return new FluidState(fluid);
	}

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		return new VoxelShape(!collides);
	}

	public record FluidState(Fluid type) {
		public Fluid getType() {
			return type;
		}

		public boolean isEmpty() {
			return type == Fluids.EMPTY;
		}
	}

	public record VoxelShape(boolean isEmpty) {
	}
}
