// Stand-in for NeoForge's PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Records each payload type with its codec, handler and direction. The host's loopback sends
 * through {@link #deliver}: encode, decode, then the handler of the receiving side.
 */
public class PayloadRegistrar {
    /** Host: one registered payload type. */
    public record Registered<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {}

    private static final Map<Identifier, Registered<?>> REGISTERED = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registered<>(type, codec, handler, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registered<>(type, codec, handler, false));
    }

    private PayloadRegistrar add(Registered<?> registered) {
        if (REGISTERED.putIfAbsent(registered.type().id(), registered) != null) {
            throw new IllegalStateException("Payload " + registered.type().id() + " registered twice (version "
                    + version + ")");
        }
        return this;
    }

    /** Host: every registered payload type, in registration order. */
    public static Collection<Registered<?>> registered() {
        return Collections.unmodifiableCollection(REGISTERED.values());
    }

    /**
     * Host: sends a payload over the loopback to the side given by toServer, where receiver is
     * the player of that side. A type registered only for the other direction fails.
     */
    public static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        @SuppressWarnings("unchecked")
        var registered = (Registered<T>) REGISTERED.get(payload.type().id());
        if (registered == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        if (registered.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent "
                    + (toServer ? "to the server" : "to the client"));
        }
        var buf = new RegistryFriendlyByteBuf();
        registered.codec().encode(buf, payload);
        T received = registered.codec().decode(buf);
        registered.handler().handle(received, () -> receiver);
    }
}
