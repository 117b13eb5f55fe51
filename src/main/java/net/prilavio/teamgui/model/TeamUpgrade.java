package net.prilavio.teamgui.model;

public enum TeamUpgrade {
    MAX_MEMBERS(1000.0, 5),       // base cost, increment per level
    ECHEST_SIZE(1500.0, 9);       // base cost, increment per level

    private final double baseCost;
    private final int increment;

    TeamUpgrade(double baseCost, int increment) {
        this.baseCost = baseCost;
        this.increment = increment;
    }

    /**
     * Level 0 costs the base; MAX_MEMBERS at level 2 costs 1000 * (1 + 2 * 0.5) = 2000.
     */
    public double getCost(int level) {
        // Linear scaling: +50% of base cost per level
        return baseCost * (1 + level * 0.5);
    }

    public int getIncrement() { return increment; }
}
