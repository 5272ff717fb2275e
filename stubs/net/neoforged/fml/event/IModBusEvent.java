// Stand-in for FML's IModBusEvent.
package net.neoforged.fml.event;

/** Marks the events posted on a mod's own bus rather than on NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
