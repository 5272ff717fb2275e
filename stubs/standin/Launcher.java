// Stand-in host's driver: loads the mod, runs a server and a client, and plays a player's actions.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.minevan.api.RlcApi;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's driver. {@link #load()} does what the mod loader does (once per JVM, the registries
 * being global); a Launcher is one running game: a server with the overworld and the nether, and
 * the client, whose level mirrors the overworld. The player's actions run on the client level
 * first, then on the server level, as the game does.
 */
public final class Launcher {
    /** The package whose classes are the mod's. */
    private static final String MOD_PACKAGE = "com.minevan";

    private static IEventBus modBus;
    /** The client's renderer registration, kept for the listing. */
    private static EntityRenderersEvent.RegisterRenderers renderers;

    public final MinecraftServer server;
    public final ClientLevel clientLevel;
    /** The player the client plays, once logged in. */
    public ServerPlayer player;

    /** Loads the mod if not yet done, then starts a server and the client. */
    public Launcher() {
        load();
        server = new MinecraftServer();
        clientLevel = new ClientLevel(Level.OVERWORLD);
        // The one client starts afresh: no screen, no player, no link until a login.
        Minecraft.getInstance().gui.setScreen(null);
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = clientLevel;
        ClientPacketDistributor.connect(null);
        // The loopback's block updates: the client copies the state and the block entity's data.
        overworld().setBlockUpdateListener(this::mirror);
    }

    // --- Loading --------------------------------------------------------------------------

    /**
     * The mod loader's start: the mod bus, the @Mod class, the @EventBusSubscriber classes, the
     * registry events, common setup, payload registration and the client's renderers.
     */
    public static synchronized void load() {
        if (modBus != null) return;
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModContainer container = ModList.get().getModContainerById(mod.value())
                    .orElseThrow(() -> new IllegalStateException("Mod " + mod.value() + " not in neoforge.mods.toml"));
            try {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + type.getName(), e);
            }
        }
        // This host is both client and server, so subscribers of every side are registered.
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribe(type);
        }
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.DATA_COMPONENT_TYPE, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Registers the class on the mod bus when its events are mod-bus events, else on the game bus. */
    private static void subscribe(Class<?> type) {
        boolean mod = false;
        boolean game = false;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
                mod = true;
            } else {
                game = true;
            }
        }
        if (mod && game) throw new IllegalStateException(type.getName() + " mixes mod-bus and game events");
        (mod ? modBus : NeoForge.EVENT_BUS).register(type);
    }

    /** Every class of the mod's package, from the classes directory or jar holding it. */
    private static List<Class<?>> modClasses() {
        String path = MOD_PACKAGE.replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources(path))) {
                if (url.getProtocol().equals("jar")) {
                    var connection = (JarURLConnection) url.openConnection();
                    try (var jar = connection.getJarFile()) {
                        jar.stream().map(e -> e.getName())
                                .filter(n -> n.startsWith(path + "/") && n.endsWith(".class"))
                                .forEach(n -> names.add(n));
                    }
                } else {
                    File root = new File(url.toURI());
                    collect(root, path, names);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, Launcher.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static void collect(File dir, String path, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = path + "/" + file.getName();
            if (file.isDirectory()) {
                collect(file, name, names);
            } else if (name.endsWith(".class")) {
                names.add(name);
            }
        }
    }

    // --- The running game -----------------------------------------------------------------

    public ServerLevel overworld() {
        return server.overworld();
    }

    public ServerLevel nether() {
        return server.getLevel(Level.NETHER);
    }

    /**
     * Logs a player in, in the overworld at the origin. The first one is the client's player: the
     * client gets its side of it (same profile, same inventory) and the payload link.
     */
    public ServerPlayer login(String name) {
        var profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        ServerPlayer joined = new ServerPlayer(server, overworld(), profile);
        server.getPlayerList().add(joined);
        overworld().addFreshEntity(joined);
        if (player == null) {
            player = joined;
            Minecraft.getInstance().player = new LocalPlayer(clientLevel, profile, joined.getInventory());
            ClientPacketDistributor.connect(joined);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    public void logout(ServerPlayer left) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(left));
        left.level().removeEntity(left);
        server.getPlayerList().remove(left);
        if (left == player) {
            player = null;
            Minecraft.getInstance().player = null;
            ClientPacketDistributor.connect(null);
        }
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Stops the server (which posts ServerStoppedEvent). */
    public void stop() {
        server.stopServer();
    }

    /** Copies a server block update onto the client level. */
    private void mirror(BlockPos pos, BlockState state) {
        clientLevel.setBlock(pos, state, 0);
        BlockEntity serverSide = overworld().getBlockEntity(pos);
        BlockEntity clientSide = clientLevel.getBlockEntity(pos);
        if (serverSide != null && clientSide != null
                && serverSide.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientSide.loadWithComponents(packet.tag(), clientLevel.registryAccess());
        }
    }

    // --- A player's actions ---------------------------------------------------------------

    /**
     * Places the held block item against a face of a block, client side then server side, and
     * posts BlockEvent.EntityPlaceEvent for the server's placement.
     */
    public InteractionResult placeBlock(ServerPlayer who, BlockPos against, Direction face) {
        var placed = new PlaceWatch(who, against, face);
        var hit = hit(against, face);
        var hand = InteractionHand.MAIN_HAND;
        onClient(who, client -> client.getItemInHand(hand).getItem().useOn(new UseOnContext(client, hand, hit)));
        InteractionResult result = who.getItemInHand(hand).getItem().useOn(new UseOnContext(who, hand, hit));
        placed.post();
        return result;
    }

    /**
     * Right-clicks a face of a block with the main hand: RightClickBlock, then the block's
     * useItemOn; TRY_WITH_EMPTY_HAND gives useWithoutItem (unless crouching with an item), and
     * PASS the item's useOn (which places a block item). Client side first, then server side;
     * the server's result is returned.
     */
    public InteractionResult rightClick(ServerPlayer who, BlockPos pos, Direction face) {
        onClient(who, client -> useOnBlock(client, pos, face));
        var placed = new PlaceWatch(who, pos, face);
        InteractionResult result = useOnBlock(who, pos, face);
        placed.post();
        return result;
    }

    private static InteractionResult useOnBlock(Player who, BlockPos pos, Direction face) {
        Level level = who.level();
        var hand = InteractionHand.MAIN_HAND;
        var hit = hit(pos, face);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(who, hand, pos));
        ItemStack stack = who.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        InteractionResult result = state.useItemOn(stack, level, who, hand, hit);
        // A crouching player holding an item is not tried again with an empty hand: the click
        // goes on to the item (a tablet links the block).
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND) {
            result = who.isShiftKeyDown() && !stack.isEmpty()
                    ? InteractionResult.PASS : state.useWithoutItem(level, who, hit);
        }
        if (result == InteractionResult.PASS && !stack.isEmpty()) {
            result = stack.getItem().useOn(new UseOnContext(who, hand, hit));
        }
        return result;
    }

    /** Uses the held item in the air (Item.use), client side then server side. */
    public InteractionResult useItem(ServerPlayer who) {
        var hand = InteractionHand.MAIN_HAND;
        onClient(who, client -> client.getItemInHand(hand).getItem().use(client.level(), client, hand));
        return who.getItemInHand(hand).getItem().use(who.level(), who, hand);
    }

    /**
     * Breaks a block when its destroy progress is above 0: BreakBlockEvent, then removal, client
     * side then server side. Returns whether it was broken.
     */
    public boolean breakBlock(ServerPlayer who, BlockPos pos) {
        Level level = who.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroyProgress(who, level, pos) <= 0) return false;
        onClient(who, client -> clientLevel.removeBlock(pos, false));
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, who));
        level.removeBlock(pos, false);
        return true;
    }

    /**
     * Runs the action with the client's side of the player, when the player is the client's: moved,
     * turned and crouched like the server's. The client acts on a copy of the held stack (its own
     * prediction); the server's stack is put back after, the server's action being the one that counts.
     */
    private void onClient(ServerPlayer who, Consumer<Player> action) {
        if (who != player) return;
        Player client = Minecraft.getInstance().player;
        Vec3 at = who.position();
        client.snapTo(at.x, at.y, at.z, who.getYRot(), who.getXRot());
        client.setShiftKeyDown(who.isShiftKeyDown());
        var hand = InteractionHand.MAIN_HAND;
        ItemStack held = who.getItemInHand(hand);
        client.setItemInHand(hand, held.copy());
        action.accept(client);
        who.setItemInHand(hand, held);
    }

    /**
     * Watches the two places a click on a face can put a block (the clicked block when it can
     * be replaced, else the one next to the face) and posts the place event where one was put.
     */
    private record PlaceWatch(ServerPlayer who, BlockPos clicked, BlockPos next, BlockState clickedBefore,
            BlockState nextBefore) {
        PlaceWatch(ServerPlayer who, BlockPos clicked, Direction face) {
            this(who, clicked, clicked.relative(face), who.level().getBlockState(clicked),
                    who.level().getBlockState(clicked.relative(face)));
        }

        void post() {
            Level level = who.level();
            if (placed(level.getBlockState(clicked), clickedBefore)) {
                NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, clicked, level.getBlockState(clicked), who));
            } else if (placed(level.getBlockState(next), nextBefore)) {
                NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, next, level.getBlockState(next), who));
            }
        }

        /** A block was placed there: another block, not air (a state change of the same block is no placement). */
        private static boolean placed(BlockState now, BlockState before) {
            return now.getBlock() != before.getBlock() && !now.isAir();
        }
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    // --- The start command ----------------------------------------------------------------

    /** Loads the mod, logs one player in, runs 40 ticks, prints what the mod registered. */
    public static void main(String[] args) {
        Launcher game = new Launcher();
        game.login("Player");
        game.tick(40);
        String ns = "rlc";
        ModList.get().getModContainerById(ns).ifPresent(c ->
                System.out.println("Mod " + c.getModInfo().getModId() + " (" + c.getModInfo().getDisplayName() + ")"));
        print("Blocks", BuiltInRegistries.BLOCK, ns);
        print("Items", BuiltInRegistries.ITEM, ns);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE, ns);
        print("Data components", BuiltInRegistries.DATA_COMPONENT_TYPE, ns);
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            var key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (!key.getNamespace().equals(ns)) continue;
            List<String> items = tab.buildDisplayItems().stream()
                    .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
            System.out.println("Creative tab " + key + " (" + items.size() + "): " + String.join(", ", items));
        }
        System.out.println("API actions (" + RlcApi.actions().size() + "):");
        RlcApi.actions().forEach(a -> System.out.println("  " + a.id() + " - " + a.name().getString()));
        var triggers = RlcApi.triggers();
        System.out.println("API event triggers (" + triggers.stream().filter(RlcApi.Trigger::isEvent).count() + "):");
        triggers.stream().filter(RlcApi.Trigger::isEvent)
                .forEach(t -> System.out.println("  " + t.id() + " - " + t.name().getString()));
        System.out.println("API state triggers (" + triggers.stream().filter(t -> !t.isEvent()).count() + "):");
        triggers.stream().filter(t -> !t.isEvent())
                .forEach(t -> System.out.println("  " + t.id() + " - " + t.name().getString()));
        System.out.println("API values (" + RlcApi.values().size() + "):");
        RlcApi.values().forEach(v -> System.out.println("  " + v.id() + " - " + v.name().getString()));
        var payloads = PayloadRegistrar.registered();
        System.out.println("Payload types (" + payloads.size() + "):");
        payloads.forEach(p -> System.out.println("  " + p.type().id() + " -> " + (p.toServer() ? "server" : "client")));
        List<String> rendered = renderers.renderers().keySet().stream()
                .map(type -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString()).toList();
        System.out.println("Block entity renderers (" + rendered.size() + "): " + String.join(", ", rendered));
        game.stop();
        System.exit(0);
    }

    private static <T> void print(String title, Registry<T> registry, String namespace) {
        List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace))
                .map(Object::toString).toList();
        System.out.println(title + " (" + ids.size() + "): " + String.join(", ", ids));
    }
}
