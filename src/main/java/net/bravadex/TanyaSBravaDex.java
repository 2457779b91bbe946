/*
 * Shared startup for client and server: registers the codec for the outline packet sent to
 * clients, then sets up items and the echo pulse logic, and logs that loading finished.
 */
package net.bravadex;

import net.bravadex.item.ModItems;
import net.bravadex.network.EchoOutlinePayload;
import net.bravadex.pulse.EchoPulseManager;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TanyaSBravaDex implements ModInitializer {
    public static final String MOD_ID = "tanyas-bravadex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The payload type is registered for clientbound play before anything can send it; the
        // client receiver is bound to the same TYPE and CODEC.
        PayloadTypeRegistry.clientboundPlay().register(EchoOutlinePayload.TYPE, EchoOutlinePayload.CODEC);
        ModItems.initialize();
        EchoPulseManager.initialize();
        LOGGER.info("BravaDex is listening beneath the surface.");
    }

    /**
     * Builds identifiers in this mod's namespace, so id("x") yields tanyas-bravadex:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
