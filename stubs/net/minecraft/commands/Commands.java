// Stand-in for the game's Commands.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

/** The server's command dispatcher; the stand-in records each command with its source, runs none. */
public class Commands {
    private final List<Performed> performed = new ArrayList<>();

    /** Records the command (a leading "/" is dropped). */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performed.add(new Performed(source, command.startsWith("/") ? command.substring(1) : command));
    }

    /** Host: the commands performed so far, in order. */
    public List<Performed> performed() { return List.copyOf(performed); }

    public record Performed(CommandSourceStack source, String command) {
    }
}
