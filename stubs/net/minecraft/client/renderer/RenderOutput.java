// Stand-in for the game's render output: what block entity renderers draw into.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

/** Records the texts a renderer draws, on which face of the block, where and in which colour. */
public class RenderOutput {
    /** One text on a block face; x and y are font pixels from the face's top-left, colour ARGB. */
    public record Text(Direction face, String text, int x, int y, int color) {}

    private final List<Text> texts = new ArrayList<>();

    public void text(Direction face, String text, int x, int y, int color) {
        texts.add(new Text(face, text, x, y, color));
    }

    /** Host hook: the texts drawn, in drawing order. */
    public List<Text> texts() {
        return texts;
    }
}
