/*
 * Counts a team's kills and deaths by one at a time and adds playtime in milliseconds, while the
 * setters overwrite a total outright.
 */
package net.prilavio.teamgui.model;

/** Kills, deaths and playtime (milliseconds) of a team's members. */
public class TeamStats {
    private int kills;
    private int deaths;
    private long playtime;

    public int getKills() { return kills; }
    public void setKills(int kills) { this.kills = kills; }
    public void addKill() { kills++; }

    public int getDeaths() { return deaths; }
    public void setDeaths(int deaths) { this.deaths = deaths; }
    public void addDeath() { deaths++; }

    public long getPlaytime() { return playtime; }
    public void setPlaytime(long playtime) { this.playtime = playtime; }
    /**
     * Adds milliseconds; the main screen divides the total by 60000 to show minutes.
     */
    public void addPlaytime(long millis) { playtime += millis; }
}
