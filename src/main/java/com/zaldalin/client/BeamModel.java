/*
 * Lazily loads beam geometry from a bundled JSON resource the first time any getter is called. It
 * reads the texture resolution and each element's box, rotation, origin and per-direction face
 * UVs, skipping elements marked "hitbox". It then finds the X/Y centre and the largest Z across
 * all elements. Loading runs once under a lock. A parse failure keeps the elements read so far,
 * and a missing resource leaves an empty list with the default values.
 */
package com.zaldalin.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

public final class BeamModel {

    public static final class Face {
        public final float u1;
        public final float v1;
        public final float u2;
        public final float v2;
        /**
         * The face's "rot" value from the JSON, 0 when absent.
         */
        public final int rot;

        Face(float u1, float v1, float u2, float v2, int rot) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
            this.rot = rot;
        }
    }

    public static final class Element {
        public final String part;

        /**
         * Parsed from the digits at the end of part: "blade12" gives 12, "core" or "" gives 0. A
         * digit run too large for an int also gives 0.
         */
        public final int partIndex;

        public final float[] from;
        public final float[] to;
        public final float[] rotation;
        public final float[] origin;
        public final Map<Direction, Face> faces;

        Element(String part, float[] from, float[] to, float[] rotation, float[] origin, Map<Direction, Face> faces) {
            this.part = part;
            int idx = 0;
            int i = part.length();
            while (i > 0 && Character.isDigit(part.charAt(i - 1))) {
                i--;
            }
            if (i < part.length()) {
                try {
                    idx = Integer.parseInt(part.substring(i));
                } catch (NumberFormatException ignored) {
                    idx = 0;
                }
            }
            this.partIndex = idx;
            this.from = from;
            this.to = to;
            this.rotation = rotation;
            this.origin = origin;
            this.faces = faces;
        }
    }

    /**
     * The defaults stay in place when the resource is missing or parsing fails before the
     * resolution is read.
     */
    private static float RES_W = 128f;
    private static float RES_H = 128f;
    /**
     * Left at 0 when no elements were loaded.
     */
    private static float CENTER_X;
    private static float CENTER_Y;
    private static float MAX_Z;
    private static List<Element> ELEMENTS;

    public static float resWidth() {
        ensureLoaded();
        return RES_W;
    }

    public static float resHeight() {
        ensureLoaded();
        return RES_H;
    }

    public static float centerX() {
        ensureLoaded();
        return CENTER_X;
    }

    public static float centerY() {
        ensureLoaded();
        return CENTER_Y;
    }

    public static float maxZ() {
        ensureLoaded();
        return MAX_Z;
    }

    public static List<Element> elements() {
        ensureLoaded();
        return ELEMENTS;
    }

    private static synchronized void ensureLoaded() {
        // A non-null ELEMENTS means loading is finished, even when the list is empty; the file is
        // never read again.
        if (ELEMENTS != null) {
            return;
        }
        List<Element> list = new ArrayList<>();
        try (InputStream in = BeamModel.class.getResourceAsStream(
                "/assets/zaldalin/beam_geometry.json")) {
            if (in == null) {
                ELEMENTS = list;
                return;
            }
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // The resolution is read before any element, so if it is missing or malformed no
            // elements are loaded.
            JsonArray res = root.getAsJsonArray("resolution");
            RES_W = res.get(0).getAsFloat();
            RES_H = res.get(1).getAsFloat();
            for (JsonElement el : root.getAsJsonArray("elements")) {
                JsonObject e = el.getAsJsonObject();
                // Elements without a part get "", and so a partIndex of 0.
                String part = e.has("part") ? e.get("part").getAsString() : "";
                if (part.equals("hitbox")) {
                    continue;
                }
                float[] from = arr3(e.getAsJsonArray("from"));
                float[] to = arr3(e.getAsJsonArray("to"));
                float[] rot = e.has("rotation") ? arr3(e.getAsJsonArray("rotation")) : new float[]{0, 0, 0};
                float[] origin = e.has("origin") ? arr3(e.getAsJsonArray("origin")) : new float[]{0, 0, 0};
                Map<Direction, Face> faces = new EnumMap<>(Direction.class);
                JsonObject fj = e.getAsJsonObject("faces");
                for (var entry : fj.entrySet()) {
                    // Keys that are not direction names are skipped.
                    Direction dir = Direction.byName(entry.getKey());
                    if (dir == null) {
                        continue;
                    }
                    JsonObject f = entry.getValue().getAsJsonObject();
                    JsonArray uv = f.getAsJsonArray("uv");
                    int r = f.has("rot") ? f.get("rot").getAsInt() : 0;
                    faces.put(dir, new Face(uv.get(0).getAsFloat(), uv.get(1).getAsFloat(),
                            uv.get(2).getAsFloat(), uv.get(3).getAsFloat(), r));
                }
                list.add(new Element(part, from, to, rot, origin, faces));
            }
        } catch (Exception ignored) {
            // Keep whatever elements were parsed before the failure.
        }
        // Both from and to are compared on each axis, since either may hold the smaller value.
        // Example: X spans of 0..4 and 10..12 give a centre X of 6.
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        for (Element e : list) {
            minX = Math.min(minX, Math.min(e.from[0], e.to[0]));
            maxX = Math.max(maxX, Math.max(e.from[0], e.to[0]));
            minY = Math.min(minY, Math.min(e.from[1], e.to[1]));
            maxY = Math.max(maxY, Math.max(e.from[1], e.to[1]));
            maxZ = Math.max(maxZ, Math.max(e.from[2], e.to[2]));
        }
        // With no elements the bounds stay at their sentinels, so the centre and MAX_Z keep their
        // previous values.
        if (!list.isEmpty()) {
            CENTER_X = (minX + maxX) * 0.5f;
            CENTER_Y = (minY + maxY) * 0.5f;
            MAX_Z = maxZ;
        }
        ELEMENTS = list;
    }

    private static float[] arr3(JsonArray a) {
        // Reads only the first three values; a shorter array throws, and ensureLoaded's catch then
        // ends parsing.
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    private BeamModel() {}
}
