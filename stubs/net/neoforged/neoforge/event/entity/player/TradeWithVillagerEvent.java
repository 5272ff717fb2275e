// Stand-in for NeoForge's TradeWithVillagerEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

/** A player completed a trade. */
public class TradeWithVillagerEvent extends PlayerEvent {
    private final MerchantOffer offer;

    /**
     * Unlike NeoForge's event, no villager is carried, only the offer.
     */
    public TradeWithVillagerEvent(Player player, MerchantOffer offer) {
        super(player);
        this.offer = offer;
    }

    public MerchantOffer getMerchantOffer() {
        return offer;
    }
}
