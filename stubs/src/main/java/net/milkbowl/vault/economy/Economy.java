// Stand-in for Vault's economy service; host.Bank is the provider the console registers.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    boolean withdrawPlayer(OfflinePlayer player, double amount);
    boolean depositPlayer(OfflinePlayer player, double amount);
}
