// Stand-in for FML's ModContainer.
package net.neoforged.fml;

/** One loaded mod, as read from META-INF/neoforge.mods.toml. */
public class ModContainer {
    private final ModInfo info;

    public ModContainer(String modId, String displayName) {
        this.info = new ModInfo(modId, displayName);
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** The mod's entry in the mods file: its id and display name. */
    public static final class ModInfo {
        private final String modId;
        private final String displayName;

        ModInfo(String modId, String displayName) {
            this.modId = modId;
            this.displayName = displayName;
        }

        public String getModId() {
            return modId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
