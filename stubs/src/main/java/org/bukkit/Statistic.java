// Stand-in for Paper's API: the per-player statistics the server counts.
package org.bukkit;

public enum Statistic { PLAYER_KILLS, DEATHS, PLAY_ONE_MINUTE }
