// Stand-in for Fabric API: level extraction events.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelExtractionEvents {
	public static final Event<EndExtraction> END_EXTRACTION = new Event<>();

	public interface EndExtraction {
		void endExtraction(LevelExtractionContext context);
	}
}
