// Stand-in for Minecraft's renderer: pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
	public static final RenderPipeline LINES_TRANSLUCENT = new RenderPipeline("lines_translucent", "position_color_normal_line_width", "lines");
}
