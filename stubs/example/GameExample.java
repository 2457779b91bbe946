// Example doing Fabric Loader's and the game's part: starts the mod, uses the shard in a cave.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class GameExample {
	public static void main(String[] args) {
		startMods();
		Item shard = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("tanyas-bravadex", "resonance_shard"));
		ServerLevel level = cave();
		level.setBlock(new BlockPos(6, 60, 6), BlockState.WATER);
		level.setBlock(new BlockPos(0, 60, 7), BlockState.LAVA);
		Entity mob = new Entity(0.6F, 1.95F);
		mob.setPos(6.5D, 60.0D, 2.5D);
		level.addFreshEntity(mob);
		ServerPlayer player = player(level, shard, 2.5D, 60.0D, 2.5D);
		ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
		Minecraft client = Minecraft.getInstance();
		client.level = new ClientLevel();

		// Damage and cooldown are printed right after use, while particles and faces are counted
		// after the 19 ticks below.
		System.out.println("use underground: " + shard.use(level, player, InteractionHand.MAIN_HAND)
				+ ", shard damage: " + stack.getDamageValue() + ", cooldown ticks: " + player.getCooldowns().getCooldownTicks(stack));
		for (int tick = 0; tick < 19; tick++) {
			new MinecraftServer().tickServer();
		}
		System.out.println("particles sent by colour: " + level.particles.stream().collect(Collectors.groupingBy(
				particle -> String.format("#%06X", ((DustParticleOptions) particle.options()).color()), TreeMap::new, Collectors.counting())));
		System.out.println("outline faces received by the client: "
				+ player.packets.stream().mapToInt(packet -> ((EchoOutlinePayload) packet).faces().size()).sum());
		client.renderFrame(player.position().add(0.0D, 1.62D, 0.0D));
		System.out.println("outline vertices drawn in the frame: " + RenderSystem.DRAWN.get(0).vertices().size());
		client.stop();
		RenderSystem.DRAWN.clear();
		client.renderFrame(player.position());
		System.out.println("render passes after the client stopped: " + RenderSystem.DRAWN.size());

		ServerPlayer above = player(level, shard, 2.5D, 65.0D, 2.5D);
		System.out.println("use from open sky above the roof: " + shard.use(level, above, InteractionHand.MAIN_HAND)
				+ ", overlay message: " + above.getOverlayMessage().key());
	}

	public static void startMods() {
		// Unlike Fabric Loader, this reads only plain class-name strings, main before client, and
		// builds each through its no-argument constructor; adapter objects and other entrypoint
		// keys are not handled.
		try (var reader = new InputStreamReader(GameExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
			for (JsonElement name : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
			for (JsonElement name : entrypoints.getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Could not start the mod", e);
		}
	}

	// A hollow stone room, open from (0, 60, 0) to (7, 63, 7), under a stone roof at y 64, in loaded chunks.
	public static ServerLevel cave() {
		ServerLevel level = new ServerLevel();
		// Index 0 gives chunk (-2, -2) and index 24 gives (2, 2), a 5 by 5 square around chunk (0,
		// 0).
		for (int chunk = 0; chunk < 25; chunk++) {
			level.loadChunk(chunk / 5 - 2, chunk % 5 - 2);
		}
		for (int x = -1; x <= 8; x++) {
			for (int y = 59; y <= 64; y++) {
				for (int z = -1; z <= 8; z++) {
					boolean inside = x >= 0 && x <= 7 && y >= 60 && y <= 63 && z >= 0 && z <= 7;
					level.setBlock(new BlockPos(x, y, z), inside ? BlockState.AIR : BlockState.STONE);
				}
			}
		}
		return level;
	}

	public static ServerPlayer player(ServerLevel level, Item shard, double x, double y, double z) {
		ServerPlayer player = new ServerPlayer();
		player.setPos(x, y, z);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(shard));
		level.addFreshEntity(player);
		return player;
	}
}
