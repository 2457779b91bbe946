/*
 * Draws fading two-layer outlines on block faces that the server sends. Incoming faces are
 * time-stamped in an access-ordered map capped at 6000 entries. On each frame, extraction drops
 * expired faces, computes visibility for the rest, and publishes an immutable snapshot through a
 * volatile field. The render hook reads that snapshot, writes two line squares per face into a
 * staged vertex buffer in camera-relative space, uploads it, and runs its own indexed render pass
 * on the main target. Leaving or switching levels clears all faces, and close releases the buffer.
 */
package net.bravadex.client.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import net.bravadex.network.EchoOutlinePayload;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class EchoOutlineRenderer {
    /**
     * A face stays fully visible for 0.4 s and then fades over 1.8 s, so it vanishes 2.2 s after
     * its last refresh.
     */
    private static final long HOLD_NANOS = 400_000_000L;
    private static final long FADE_NANOS = 1_800_000_000L;
    private static final long LIFETIME_NANOS = HOLD_NANOS + FADE_NANOS;
    private static final int MAX_ACTIVE_FACES = 6000;
    /**
     * The outer layer is a wide, faint violet band, and the inner layer is a thin, near-opaque
     * pale cyan line drawn over it.
     */
    private static final float OUTER_RED = 0.64F;
    private static final float OUTER_GREEN = 0.20F;
    private static final float OUTER_BLUE = 1.0F;
    private static final float INNER_RED = 0.72F;
    private static final float INNER_GREEN = 0.98F;
    private static final float INNER_BLUE = 1.0F;

    // Access-ordered, so the least recently refreshed face is evicted first.
    private static final Map<EchoOutlinePayload.Face, Long> ACTIVE_FACES = new LinkedHashMap<>(512, 0.75F, true);
    /**
     * The staging buffer is sized 1 << 18 and is touched only by the render hook and close.
     */
    private static final StagedVertexBuffer STAGED_BUFFER = new StagedVertexBuffer(() -> "BravaDex outline buffer", 1 << 18);
    /**
     * These neutral values go into the dynamic transform, so vertex colors and positions are not
     * altered further.
     */
    private static final Vector4f COLOR_MODULATOR = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);
    private static final Vector3f MODEL_OFFSET = new Vector3f();
    private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();

    /**
     * extract writes this snapshot and renderAndDraw reads it without locking. Each value is an
     * immutable copy, so the reader never sees a partly built list.
     */
    private static volatile List<RenderedFace> renderState = List.of();
    /**
     * Holds the level from the previous extraction, so a change of world can be detected.
     */
    private static ClientLevel lastLevel;

    private EchoOutlineRenderer() {
    }

    public static void initialize() {
        LevelExtractionEvents.END_EXTRACTION.register(EchoOutlineRenderer::extract);
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(EchoOutlineRenderer::renderAndDraw);
    }

    /**
     * Synchronized because extract also mutates ACTIVE_FACES. Putting an existing face both
     * refreshes its timestamp and moves it to the tail. Overflow is trimmed from the head: adding
     * 10 new faces to a full map of 6000 evicts the 10 least recently refreshed.
     */
    public static synchronized void addFaces(List<EchoOutlinePayload.Face> faces) {
        long now = System.nanoTime();
        for (EchoOutlinePayload.Face face : faces) {
            ACTIVE_FACES.put(face, now);
        }
        while (ACTIVE_FACES.size() > MAX_ACTIVE_FACES) {
            var oldest = ACTIVE_FACES.keySet().iterator();
            if (!oldest.hasNext()) {
                break;
            }
            oldest.next();
            oldest.remove();
        }
    }

    /**
     * Runs at the end of level extraction on each frame and is the only place where expired faces
     * are removed.
     */
    private static synchronized void extract(LevelExtractionContext context) {
        var client = Minecraft.getInstance();
        var level = client.level;
        // Clears all faces when there is no level or when the level object changes, so outlines
        // never carry over between worlds. A null lastLevel on the first frame does not trigger
        // the change check.
        if (level == null || (lastLevel != null && level != lastLevel)) {
            ACTIVE_FACES.clear();
        }
        lastLevel = level;

        if (level == null || ACTIVE_FACES.isEmpty()) {
            renderState = List.of();
            return;
        }

        long now = System.nanoTime();
        List<RenderedFace> extracted = new ArrayList<>(ACTIVE_FACES.size());
        // Walking the entry iterator instead of calling get leaves the access order alone and lets
        // expired entries be removed in place.
        Iterator<Map.Entry<EchoOutlinePayload.Face, Long>> iterator = ACTIVE_FACES.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            long age = now - entry.getValue();
            if (age >= LIFETIME_NANOS) {
                iterator.remove();
                continue;
            }
            // Example: at an age of 1.3 s, the linear value is 1 - (1.3 - 0.4) / 1.8 = 0.5, and
            // squaring gives 0.25. Squaring makes the fade drop quickly at first and taper near
            // zero. Because age stays below the lifetime, visibility stays within (0, 1].
            float visibility = age <= HOLD_NANOS
                    ? 1.0F
                    : 1.0F - ((age - HOLD_NANOS) / (float) FADE_NANOS);
            visibility *= visibility;
            extracted.add(new RenderedFace(entry.getKey(), visibility));
        }
        // The snapshot is copied so the render hook can hold it without the lock while addFaces
        // keeps changing the map.
        renderState = List.copyOf(extracted);
    }

    /**
     * Not synchronized, because it reads only the volatile snapshot. The staged buffer calls run
     * in a fixed order: append a draw, fill its vertices, upload, execute, then endFrame.
     */
    private static void renderAndDraw(LevelRenderContext context) {
        var faces = renderState;
        if (faces.isEmpty()) {
            return;
        }

        var pipeline = RenderPipelines.LINES_TRANSLUCENT;
        var format = pipeline.getVertexFormatBinding(0);
        // Without a vertex format for slot 0, nothing is appended or drawn this frame.
        if (format == null) {
            return;
        }

        var draw = STAGED_BUFFER.appendDraw(format, pipeline.getPrimitiveTopology());
        extractVertices(context, draw, faces);
        STAGED_BUFFER.upload();
        var executeInfo = STAGED_BUFFER.getExecuteInfo(draw);
        // If there is no execute info, the draw is skipped, but endFrame still runs so the
        // buffer's per-frame state is closed out.
        if (executeInfo != null) {
            draw(Minecraft.getInstance(), executeInfo, pipeline);
        }
        STAGED_BUFFER.endFrame();
    }

    /**
     * Face positions are world block coordinates. Translating by the negated camera position makes
     * them camera-relative, and the push/pop restores the shared pose stack for later renderers.
     */
    private static void extractVertices(LevelRenderContext context, StagedVertexBuffer.Draw draw, List<RenderedFace> faces) {
        var matrices = context.poseStack();
        var camera = context.levelState().cameraRenderState.pos;
        var vertices = STAGED_BUFFER.getVertexBuilder(draw);

        matrices.pushPose();
        matrices.translate(-camera.x, -camera.y, -camera.z);
        var matrix = matrices.last().pose();
        for (RenderedFace face : faces) {
            float visibility = face.visibility();
            // Each face is drawn twice with the same visibility: a wide dim pass at alpha 0.34 and
            // width 7, then a narrow bright pass at alpha 0.96 and width 2.25.
            drawFace(matrix, vertices, face.face().airPos(), face.face().direction(),
                    OUTER_RED, OUTER_GREEN, OUTER_BLUE, 0.34F * visibility, 7.0F);
            drawFace(matrix, vertices, face.face().airPos(), face.face().direction(),
                    INNER_RED, INNER_GREEN, INNER_BLUE, 0.96F * visibility, 2.25F);
        }
        matrices.popPose();
    }

    /**
     * Builds a square inset 0.055 from the block edges, lying on the face's plane 0.006 inside the
     * block. For EAST at x = 10, the square sits at x = 10.994 and spans y and z from +0.055 to
     * +0.945.
     */
    private static void drawFace(Matrix4fc matrix, VertexConsumer vertices, BlockPos pos, Direction direction,
                                 float red, float green, float blue, float alpha, float width) {
        float inset = 0.055F;
        float high = 0.945F;
        float offset = 0.006F;
        float minX = pos.getX() + inset;
        float minY = pos.getY() + inset;
        float minZ = pos.getZ() + inset;
        float maxX = pos.getX() + high;
        float maxY = pos.getY() + high;
        float maxZ = pos.getZ() + high;

        switch (direction) {
            case EAST -> square(matrix, vertices, pos.getX() + 0.994F, minY, minZ, pos.getX() + 0.994F, maxY, maxZ,
                    Axis.X, red, green, blue, alpha, width);
            case WEST -> square(matrix, vertices, pos.getX() + offset, minY, minZ, pos.getX() + offset, maxY, maxZ,
                    Axis.X, red, green, blue, alpha, width);
            case UP -> square(matrix, vertices, minX, pos.getY() + 0.994F, minZ, maxX, pos.getY() + 0.994F, maxZ,
                    Axis.Y, red, green, blue, alpha, width);
            case DOWN -> square(matrix, vertices, minX, pos.getY() + offset, minZ, maxX, pos.getY() + offset, maxZ,
                    Axis.Y, red, green, blue, alpha, width);
            case SOUTH -> square(matrix, vertices, minX, minY, pos.getZ() + 0.994F, maxX, maxY, pos.getZ() + 0.994F,
                    Axis.Z, red, green, blue, alpha, width);
            case NORTH -> square(matrix, vertices, minX, minY, pos.getZ() + offset, maxX, maxY, pos.getZ() + offset,
                    Axis.Z, red, green, blue, alpha, width);
        }
    }

    /**
     * The coordinate along the given axis is read from min, which callers set equal to max. The
     * square is drawn in the other two coordinates as four separate edges, each a start/end vertex
     * pair.
     */
    private static void square(Matrix4fc matrix, VertexConsumer vertices, float minX, float minY, float minZ,
                               float maxX, float maxY, float maxZ, Axis axis,
                               float red, float green, float blue, float alpha, float width) {
        switch (axis) {
            case X -> {
                line(matrix, vertices, minX, minY, minZ, minX, maxY, minZ, red, green, blue, alpha, width);
                line(matrix, vertices, minX, maxY, minZ, minX, maxY, maxZ, red, green, blue, alpha, width);
                line(matrix, vertices, minX, maxY, maxZ, minX, minY, maxZ, red, green, blue, alpha, width);
                line(matrix, vertices, minX, minY, maxZ, minX, minY, minZ, red, green, blue, alpha, width);
            }
            case Y -> {
                line(matrix, vertices, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha, width);
                line(matrix, vertices, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha, width);
                line(matrix, vertices, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha, width);
                line(matrix, vertices, minX, minY, maxZ, minX, minY, minZ, red, green, blue, alpha, width);
            }
            case Z -> {
                line(matrix, vertices, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha, width);
                line(matrix, vertices, maxX, minY, minZ, maxX, maxY, minZ, red, green, blue, alpha, width);
                line(matrix, vertices, maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha, width);
                line(matrix, vertices, minX, maxY, minZ, minX, minY, minZ, red, green, blue, alpha, width);
            }
        }
    }

    private static void line(Matrix4fc matrix, VertexConsumer vertices,
                             float startX, float startY, float startZ,
                             float endX, float endY, float endZ,
                             float red, float green, float blue, float alpha, float width) {
        // The unnormalized edge direction is stored as the normal, which line rendering uses as
        // the line's direction when widening it.
        float normalX = endX - startX;
        float normalY = endY - startY;
        float normalZ = endZ - startZ;
        vertices.addVertex(matrix, startX, startY, startZ).setColor(red, green, blue, alpha).setNormal(normalX, normalY, normalZ).setLineWidth(width);
        vertices.addVertex(matrix, endX, endY, endZ).setColor(red, green, blue, alpha).setNormal(normalX, normalY, normalZ).setLineWidth(width);
    }

    /**
     * Writes the current model-view matrix with neutral modulator, offset and texture values into
     * a dynamic uniform. It then opens a pass on the main target's color view with no clear color
     * and binds its depth view without clearing it, so existing frame contents are kept.
     */
    private static void draw(Minecraft client, StagedVertexBuffer.ExecuteInfo info, RenderPipeline pipeline) {
        var transforms = RenderSystem.getDynamicUniforms().writeTransform(
                RenderSystem.getModelViewMatrixCopy(),
                COLOR_MODULATOR,
                MODEL_OFFSET,
                TEXTURE_MATRIX
        );
        var target = client.gameRenderer.mainRenderTarget();
        var colorTexture = target.getColorTextureView();
        // Without a color view there is no target, so this frame's outlines are skipped.
        if (colorTexture == null) {
            return;
        }
        try (var pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "tanyas-bravadex cave outlines",
                colorTexture,
                Optional.empty(),
                target.getDepthTextureView(),
                OptionalDouble.empty()
        )) {
            pass.setPipeline(pipeline);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", transforms);
            pass.setVertexBuffer(0, info.vertexBuffer().slice());
            pass.setIndexBuffer(info.indexBuffer(), info.indexType());
            // Draws a single instance; firstIndex and baseVertex locate this frame's draw inside
            // the shared staged buffer.
            pass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
        }
    }

    /**
     * Takes the same lock as addFaces and extract, so clearing cannot interleave with them, then
     * releases the staged buffer.
     */
    public static synchronized void close() {
        ACTIVE_FACES.clear();
        renderState = List.of();
        STAGED_BUFFER.close();
    }

    private enum Axis {
        X,
        Y,
        Z
    }

    /**
     * Pairs a face with the visibility it had when the snapshot was taken.
     */
    private record RenderedFace(EchoOutlinePayload.Face face, float visibility) {
    }
}
