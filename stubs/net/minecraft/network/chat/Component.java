// Stand-in for the game's Component.
package net.minecraft.network.chat;

/** A piece of chat text: literal or translated, with appended siblings. */
public interface Component {
    /** The plain English text, translations resolved through Language, styles dropped. */
    String getString();

    /** A new mutable component with the same content, style and siblings. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Translated text; each %s (or %n$s) takes the next (or n-th) argument, a Component or any value. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
