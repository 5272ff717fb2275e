// Stand-in for Mojang's ParseResults.
package com.mojang.brigadier;

/** A command line as parsed for a source: the typed text and who typed it. */
public final class ParseResults<S> {
    private final Reader reader;
    private final Context<S> context;

    public ParseResults(String command, S source) {
        this.reader = new Reader(command);
        this.context = new Context<>(source);
    }

    public Reader getReader() {
        return reader;
    }

    public Context<S> getContext() {
        return context;
    }

    /** The command text. */
    public static final class Reader {
        private final String string;

        Reader(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }

    /** The command's source. */
    public static final class Context<S> {
        private final S source;

        Context(S source) {
            this.source = source;
        }

        public S getSource() {
            return source;
        }
    }
}
