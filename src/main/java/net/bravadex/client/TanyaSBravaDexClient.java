/*
 * Client-only setup: hooks the outline renderer into level rendering, releases its buffer when the
 * client shuts down, and passes the faces of each received outline packet to the renderer.
 */
package net.bravadex.client;

import net.bravadex.client.render.EchoOutlineRenderer;
import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class TanyaSBravaDexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EchoOutlineRenderer.initialize();
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> EchoOutlineRenderer.close());
        // Each packet re-stamps its faces with the current time, which restarts their
        // hold-and-fade.
        ClientPlayNetworking.registerGlobalReceiver(
                EchoOutlinePayload.TYPE,
                (payload, context) -> EchoOutlineRenderer.addFaces(payload.faces())
        );
    }
}
