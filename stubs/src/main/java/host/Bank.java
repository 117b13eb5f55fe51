// Stand-in for the economy plug-in behind Vault: a balance per player, kept in memory.
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;

/**
 * Balances live only in memory, and withdraw and deposit answer true or false instead of Vault's
 * EconomyResponse.
 */
public final class Bank implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public void set(OfflinePlayer player, double amount) { balances.put(player.getUniqueId(), amount); }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (getBalance(player) < amount) return false;
        balances.merge(player.getUniqueId(), -amount, Double::sum);
        return true;
    }

    @Override
    public boolean depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
        return true;
    }
}
