package com.minevan.grafcet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.grafcet.GrafcetProgram.Step;
import com.minevan.grafcet.GrafcetProgram.Transition;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** A stored program: its codec, the copy a grafcet runs, and step id lists. */
class GrafcetProgramTest {
    /**
     * Fields and lists left at their defaults read back as written; the sanitized copy keeps ids
     * 0..999 once each (first wins), sorted, with its texts trimmed and cut.
     */
    @Test
    void codecAndSanitized() {
        GrafcetProgram program = new GrafcetProgram(List.of(
                new Step(5, false, true, "", " b ", "", "x := 1"),
                new Step(2, true, false, "c", "", "", ""),
                new Step(2, false, false, "dup", "", "", ""),
                new Step(1000, true, false, "", "", "", ""),
                new Step(-1, true, false, "", "", "", "")),
                List.of(new Transition("", "", ""), new Transition(" X2 ", "5", "a".repeat(300))));
        for (GrafcetProgram written : List.of(program, new GrafcetProgram(List.of(), List.of()))) {
            CompoundTag tag = new CompoundTag();
            tag.store("program", GrafcetProgram.CODEC, written);
            assertEquals(written, tag.read("program", GrafcetProgram.CODEC).orElseThrow());
        }

        assertEquals(new GrafcetProgram(List.of(
                        new Step(2, true, false, "c", "", "", ""),
                        new Step(5, false, true, "", "b", "", "x := 1")),
                        List.of(new Transition("", "", ""), new Transition("X2", "5", "a".repeat(256)))),
                program.sanitized());
        assertEquals(List.of(1, 2, 3), List.copyOf(GrafcetProgram.parseIds(" X1, x2;3 foo 2")));
    }
}
