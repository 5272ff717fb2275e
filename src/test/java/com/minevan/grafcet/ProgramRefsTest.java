package com.minevan.grafcet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.grafcet.GrafcetProgram.Step;
import com.minevan.grafcet.GrafcetProgram.Transition;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The references of a program, field by field, and renaming them. */
class ProgramRefsTest {
    /**
     * Channel and output targets, expressions, text targets and {} placeholders, command targets and
     * action arguments count; faces, Xn, t, numbers, quoted text, text words, namespaced values and
     * server command lines do not. A new name keeps letters, digits and '_'; a blank one changes nothing.
     */
    @Test
    void referencesAndRenaming() {
        GrafcetProgram program = new GrafcetProgram(List.of(new Step(1, true, false,
                "@Alarm = ^Door; bus", "lamp = X2 and t > 3s", "board = {heure}: {Count + 1}; \"Big Sign\" = {Door}",
                "Total += Pump * 2; rlc:message @all {Level}; say {secret}; /tp {x}")),
                List.of(new Transition("1", "1", "Entree and @Feed-2 = 3 or \"text\" = Label or rlc:hour > 2 or ^X1")));
        assertEquals(Set.of("@alarm", "@bus", "@feed-2", "big sign", "board", "count", "door", "label", "lamp",
                "level", "pump", "total"), ProgramRefs.references(program));

        GrafcetProgram renamed = ProgramRefs.rename(program, Map.of("door", "Gate 1!", "@bus", "main", "count", "n",
                "pump", " ", "@feed-2", "in", "@alarm", "siren", "big sign", "sign", "total", "sum", "level", "lvl"));
        assertEquals(new Step(1, true, false, "siren=^Gate_1_, main", "lamp=X2 and t > 3s",
                        "board = {heure}: {n + 1}; sign = {Gate_1_}",
                        "sum += Pump * 2; rlc:message @all {lvl}; say {secret}; /tp {x}"),
                renamed.steps().getFirst());
        assertEquals("Entree and @in = 3 or \"text\" = Label or rlc:hour > 2 or ^X1",
                renamed.transitions().getFirst().condition());
    }
}
