// Stand-in for Minecraft's DrawContext (intermediary class_332), not the game's code and no renderer: it keeps
// the text one frame shows, with its position, and drops text outside the active clip area.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_332 {
    private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");

    /** Each shown string as "x y text", in drawing order. */
    public final List<String> shown = new ArrayList<>();
    private int[] clip;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        int width = renderer.method_1727(text);
        if (!text.isEmpty() && (clip == null || (x < clip[2] && x + width > clip[0] && y < clip[3] && y + class_327.LINE_HEIGHT > clip[1]))) {
            shown.add(x + " " + y + " " + text);
        }
        return x + width;
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.toString(), x, y, color, shadow);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        clip = new int[] {x1, y1, x2, y2};
    }

    public void method_44380() {
        clip = null;
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        String resource = "assets/" + texture.namespace() + "/" + texture.path();
        if (class_332.class.getClassLoader().getResource(resource) == null) {
            LOGGER.warn("Missing texture {}", texture);
        }
    }
}
