package com.minevan.block;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * LED / SEGMENT DISPLAY / GAUGE.
 *
 *  - LED   : lit at or above its min threshold, or while its name is driven.
 *  - SEG   : up to 16 linked digits read from right to left; decimal or hex numbers.
 *  - GAUGE : up to 5 stacked cubes from bottom to top; the fill scales the value
 *            between min and max.
 */
public class DisplayValueBlockEntity extends TechBlockEntity {
    /**
     * Caps the gauge stack: cubes farther than this from the base are not counted as part of it.
     */
    public static final int MAX_GAUGE_STACK = 5;
    private static final int MAX_DIGITS = 16;
    private final String kind;

    private String name = "";
    private String source = "";
    /* segment: show the read value in hexadecimal */
    private boolean hex;
    private int min = 0, max = 15;
    private int value;
    private String shown = "";
    /* Last driven text / value, kept after the driver stops */
    private String heldText;
    private Integer heldValue;

    public DisplayValueBlockEntity(BlockPos pos, BlockState state, String kind) {
        super(typeFor(kind), pos, state); this.kind = kind;
        // LEDs default to a threshold of 1, so any signal lights them and zero leaves them dark.
        if (kind.equals("led")) min = 1;
    }

    private static BlockEntityType<?> typeFor(String kind) {
        return switch (kind) {
            case "segment" -> RlcContent.SEGMENT_BE.get();
            case "gauge" -> RlcContent.GAUGE_BE.get();
            default -> RlcContent.LED_BE.get();
        };
    }

    public String kind() { return kind; }
    /** Gauges without a name go by their source name. */
    public String name() { return kind.equals("gauge") && name.isBlank() ? source : name; }
    public String summary() { return "= " + (kind.equals("segment") ? shown : value); }

    protected void writeConfig(CompoundTag tag) {
        tag.putString("name", name); tag.putString("source", source);
        tag.putBoolean("hex", hex); tag.putInt("min", min); tag.putInt("max", max);
    }
    protected void readConfig(CompoundTag tag) {
        name = cleanName(tag.getStringOr("name", ""), name);
        source = clean(tag.getStringOr("source", ""), 32);
        hex = tag.getBooleanOr("hex", false);
        // Both bounds are clamped to plus or minus one million, but their order is not enforced.
        // With min above max the gauge fill runs backwards; equal bounds give no fill.
        min = Mth.clamp(tag.getIntOr("min", min), -1000000, 1000000);
        max = Mth.clamp(tag.getIntOr("max", max), -1000000, 1000000);
    }

    @Override
    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        super.applyFromScreen(level, player, tag);
        BlockState state = getBlockState();
        // Only an LED placed as an LedBlock carries colours.
        if (!kind.equals("led") || !(state.getBlock() instanceof LedBlock)) return;
        // A missing or unknown colour name keeps the current on colour.
        DyeColor on = DyeColor.byName(tag.getStringOr("on_color", ""), state.getValue(LedBlock.COLOR));
        // "none" means a single colour (BICOLOR false); a missing key keeps the current off
        // setting.
        String off = tag.getStringOr("off_color", state.getValue(LedBlock.BICOLOR)
            ? state.getValue(LedBlock.OFF_COLOR).getSerializedName() : "none");
        BlockState next = state.setValue(LedBlock.COLOR, on);
        next = off.equals("none")
            ? next.setValue(LedBlock.BICOLOR, false)
            : next.setValue(LedBlock.BICOLOR, true)
                .setValue(LedBlock.OFF_COLOR, DyeColor.byName(off, state.getValue(LedBlock.OFF_COLOR)));
        // UPDATE_ALL updates neighbours and clients; an unchanged state is not written at all.
        if (next != state) level.setBlock(worldPosition, next, Block.UPDATE_ALL);
    }

    @Override
    public void writeStatus(CompoundTag tag) {
        BlockState led = getBlockState();
        if (kind.equals("led") && led.getBlock() instanceof LedBlock) {
            tag.putString("on_color", led.getValue(LedBlock.COLOR).getSerializedName());
            tag.putString("off_color", led.getValue(LedBlock.BICOLOR)
                ? led.getValue(LedBlock.OFF_COLOR).getSerializedName() : "none");
        }
        tag.putInt("value", value);
        if (kind.equals("segment")) {
            tag.putString("shown", shown);
            // The group size needs a server level; anywhere else one digit is reported.
            tag.putInt("digits", level instanceof ServerLevel server ? groupSize(server) : 1);
        }
    }

    private boolean sameGroup(ServerLevel level, BlockPos other) {
        if (!(level.getBlockEntity(other) instanceof DisplayValueBlockEntity be)
            || !be.kind.equals(kind)) return false;
        BlockState mine = getBlockState(), theirs = be.getBlockState();
        if (mine.getValue(PanelBlock.FACING) != theirs.getValue(PanelBlock.FACING)) return false;
        /* Gauges join by stacking alone; segment digits also need the same non-blank name. */
        if (!kind.equals("gauge") && (name.isBlank() || !be.name.equalsIgnoreCase(name))) return false;
        return true;
    }

    private Direction right() {
        return getBlockState().getValue(PanelBlock.FACING).getCounterClockWise();
    }

    /** Number of linked cubes between this one and the group's head. */
    private int distanceToHead(ServerLevel level) {
        Direction step = kind.equals("gauge") ? Direction.DOWN : right();
        // Walks toward the head, at most limit steps. Example: the top cube of a five-cube gauge
        // returns 4.
        int limit = kind.equals("gauge") ? MAX_GAUGE_STACK - 1 : MAX_DIGITS - 1, d = 0;
        while (d < limit && sameGroup(level, worldPosition.relative(step, d + 1))) d++;
        return d;
    }

    /** Total number of compatible cubes in the contiguous run. */
    private int groupSize(ServerLevel level) {
        Direction back = kind.equals("gauge") ? Direction.UP : right().getOpposite();
        // Counts the head, this cube and the cubes in between, then extends past this cube.
        // Example: head 2 gives n = 3, and the first probe is one step behind this cube.
        int head = distanceToHead(level), n = head + 1;
        int limit = kind.equals("gauge") ? MAX_GAUGE_STACK : MAX_DIGITS;
        while (n < limit && sameGroup(level, worldPosition.relative(back, n - head))) n++;
        return n;
    }

    /** The group's head (configuration host): the rightmost digit / lowest gauge. */
    @Override
    public TechBlockEntity configHolder() {
        /* LEDs are never grouped */
        if (kind.equals("led") || !(level instanceof ServerLevel server)) return this;
        Direction step = kind.equals("gauge") ? Direction.DOWN : right();
        // Falls back to this cube if the block found is not a display cube.
        return server.getBlockEntity(worldPosition.relative(step, distanceToHead(server))) instanceof DisplayValueBlockEntity head ? head : this;
    }

    private int read(ServerLevel level, BlockPos pos) {
        // A named source wins; otherwise the strongest signal any neighbour sends is used.
        if (!source.isBlank()) return NamedValues.read(level, pos, source);
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, level.getSignal(pos.relative(d), d));
        return best;
    }

    /** The segment text: the last text driven on the name, otherwise the read value. */
    private String text(ServerLevel level) {
        String driven = name.isBlank() ? null : TechRegistry.drivenText(level, name);
        if (driven != null) {
            /* Formatting codes are not display digits */
            heldText = driven.replaceAll("§.", "").strip();
        }
        if (heldText != null) return heldText;
        value = read(level, worldPosition);
        // A negative hex value prints in two's complement: -1 gives "FFFFFFFF", which is too long
        // for fewer than 8 digits, so those show dashes.
        return hex ? Integer.toHexString(value).toUpperCase(Locale.ROOT) : String.valueOf(value);
    }

    /** Decodes one digit of a text shown from the right: 0-9 A-F, 16 = '-' (also a text
        too long for the digits), 17 = blank. */
    static int digitAt(String text, int position, int digits) {
        // Position 1 is the rightmost digit. Example: "42" on 4 digits gives 2, 4, blank, blank. A
        // text longer than the digits shows 16 on every digit.
        text = text.strip();
        if (text.length() > digits) return 16;
        int index = text.length() - position;
        if (index < 0) return 17;                      // leading digits are blank
        char c = Character.toUpperCase(text.charAt(index));
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'A' && c <= 'F') return 10 + c - 'A';
        // Characters other than hex digits and '-' show blank.
        return c == '-' ? 16 : 17;
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState next = state;
        switch (kind) {
            case "segment" -> {
                int head = distanceToHead(level);
                // Distance zero means this cube is the head.
                if (head == 0) {
                    shown = text(level);
                    /* Only the head digit registers the name. */
                    TechRegistry.update(level, pos, name, "segment", value);
                }
                else if (level.getBlockEntity(pos.relative(right(), head)) instanceof DisplayValueBlockEntity units) {
                    // If the head cannot be found, the previous text is kept.
                    shown = units.shown;
                    /* The other digits copy the head and stay unregistered. */
                    TechRegistry.remove(level, pos);
                }
                // Head distance plus one is the position counted from the right, so the head shows
                // the units.
                next = state.setValue(PanelBlock.DIGIT, digitAt(shown, head + 1, groupSize(level)));
            }
            case "gauge" -> {
                int below = distanceToHead(level);
                // Distance zero makes this cube the base; the base's name, bounds and held value
                // drive the whole stack.
                DisplayValueBlockEntity base = below == 0 ? this
                    : level.getBlockEntity(pos.below(below)) instanceof DisplayValueBlockEntity b ? b : this;
                /* All cubes follow the base cube's name; a driven text is read as a number */
                Integer driven = null;
                if (!base.name.isBlank()) {
                    String text = TechRegistry.drivenText(level, base.name);
                    if (text != null) try {
                        // Formatting codes are removed before parsing. Text that is not an integer
                        // falls through to the numeric driven value.
                        driven = Integer.parseInt(text.replaceAll("§.", "").strip());
                    } catch (NumberFormatException ignored) {}
                    if (driven == null) driven = TechRegistry.drivenOrNull(level, base.name);
                    // The driven value is latched on the base, so the stack keeps showing it after
                    // the driver stops.
                    if (driven != null) base.heldValue = driven;
                    driven = base.heldValue;
                }
                // Upper cubes read at the base's position, so the whole stack shows one value.
                value = driven != null ? driven : base.read(level, pos.below(below));
                if (below == 0) TechRegistry.update(level, pos, name, "gauge", value);
                /* Upper cubes follow the base and stay unregistered. */
                else TechRegistry.remove(level, pos);
                int height = groupSize(level);
                float fraction = base.max == base.min ? 0
                    : (float) (value - base.min) / (base.max - base.min);
                // Each cube fills 15 pixels of the total. Example with min 0, max 15, value 8 and
                // two cubes: round(8/15*2*15) = 16, so the base gets 15 and the cube above gets 1.
                int pixels = Mth.clamp(Math.round(fraction * height * 15) - below * 15, 0, 15);
                next = state.setValue(TechBlock.POWER, pixels).setValue(TechBlock.POWERED, pixels > 0);
            }
            default -> {
                /* A driven name overrides the wire input */
                int driven = name.isBlank() ? 0 : TechRegistry.driven(level, name);
                // Any positive driven value lights the LED whatever the threshold.
                value = driven > 0 ? driven : read(level, pos);
                boolean lit = driven > 0 || value >= min;
                next = state.setValue(TechBlock.POWERED, lit);
                TechRegistry.update(level, pos, name, "led", lit ? 1 : 0);
            }
        }
        // Flag 2 sends the change to clients without updating neighbours.
        if (next != state) level.setBlock(pos, next, 2);
    }

    @Override
    public void setRemoved() {
        super.setRemoved(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }
}
