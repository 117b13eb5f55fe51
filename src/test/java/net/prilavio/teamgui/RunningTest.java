/*
 * Checks the plug-in's work that happens without any screen: team xp and kill or death counts from
 * kills, playtime written to teams.yml on quit, the team placeholders, and that every team field
 * comes back after the plug-in is disabled and enabled again. Each test drives the host through
 * HostTest.run and matches the printed team summary, placeholder output or saved file.
 */
package net.prilavio.teamgui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** What runs by itself: stats and xp, playtime, placeholders and storage (jobs 25 to 28). */
class RunningTest extends HostTest {

    @Test
    void killsAndDeathsGiveStatsAndXpThatRaiseTheLevel() {
        aliceAndBob();
        run("join Carol", "Carol /team create Carols");
        run("Alice kill Carol", "Alice kill Carol", "Alice kill Carol", "Alice kill Carol");
        // Each kill adds 20 team xp, so four kills give 80 of the 100 that level 1 needs.
        has(run("Alice /team"), "▪ level: 1 | ▪ xp: 80/100", "▪ kills: 4 | ▪ deaths: 0");
        // The victim's team gains xp as well: 20 over four deaths, 5 for each.
        has(run("Carol /team"), "▪ xp: 20/100", "▪ deaths: 4");
        // Bob's kill brings the team to 100 of 100, so it rises to level 2 and the bar shows 0 of
        // the 200 the next level needs.
        has(run("Bob kill Carol", "Alice /team"), "▪ level: 2 | ▪ xp: 0/200", "▪ kills: 5");
        // a kill between teammates counts both sides
        has(run("Alice kill Bob", "Alice /team"), "▪ xp: 25/200", "▪ kills: 6 | ▪ deaths: 1");
    }

    @Test
    void playtimeIsAddedAndSavedOnQuit() throws Exception {
        aliceAndBob();
        // Only five lines, and so five ticks, have run since Bob joined, so the sleep is what lets
        // the saved playtime reach 30. The check reads only the first playtime entry in the file.
        Thread.sleep(30);
        run("quit Bob");
        Matcher m = Pattern.compile("playtime: (\\d+)").matcher(file("teams.yml"));
        assertTrue(m.find() && Long.parseLong(m.group(1)) >= 30, file("teams.yml"));
    }

    @Test
    void placeholdersNameMembersAndRank() {
        aliceAndBob();
        run("join Carol");
        // The expansion answers the unknown parameter other with an empty string rather than null,
        // so it is replaced and the text ends with a bare slash; members counts Alice and Bob.
        has(run("Alice papi %team_name%/%team_members%/%team_rank%/%team_other%"), "[Alice] Alphas1/2/Leader/");
        // Parameters are matched without regard to case.
        has(run("Bob papi %team_RANK%"), "[Bob] Member");
        // A player without a team gets empty values, which leaves the brackets empty.
        has(run("Carol papi [%team_name%]"), "[Carol] []");
    }

    @Test
    void everyTeamFieldComesBackAfterRestart() throws Exception {
        aliceAndBob();
        run("join Carol", "Carol /team create Carols", "Alice /team ally request Carols", "Carol /team ally accept Alphas1",
                "Alice money 9000", "Alice /team deposit 5000", "Alice kill Carol", "Alice /team pvp on",
                "Alice move 7 65 7", "Alice /team sethome", "Alice /team", "Alice click 40", "Alice click 49", "Alice chat spot",
                "Alice /team", "Alice click 22", "Alice click 15", "Alice click 14",
                "Alice /team", "Alice click 49", "Alice click 11", "Alice click 15",
                "Alice cursor EMERALD 3", "Alice /team ec", "Alice click 30",
                "Alice /team", "Alice click 20", "Alice click 1", "Alice click 15");
        // restart disables the plug-in and loads it again from the same folder, so each value
        // checked below must have been written to disk and read back.
        run("restart");
        // members 2/16 comes from the settings screen raising the cap from 10 to 11 and the
        // max-members upgrade adding 5; $2500.00 is the 5000 deposited less the 1000 and 1500 that
        // the two upgrades cost.
        has(run("Alice /team"), "\"Alphas1\" | ▪ level: 1 | ▪ xp: 20/100 | ▪ balance: $2500.00 | ▪ members: 2/16 | ▪ kills: 1",
                "▪ pvp: on");
        // Bob was promoted through the members screen: his head in slot 1, then slot 15 of the
        // actions screen.
        has(run("Bob papi %team_rank%"), "[Bob] Co-Leader");
        has(run("Alice click 38"), "\"Carols\"");
        has(run("Carol /team", "Carol click 38"), "\"Alphas1\"");
        // These are the pvp, chat sound and max members values set on the settings screen before
        // the restart.
        has(run("Alice /team", "Alice click 22"), "▪ now: on", "ᴄʜᴀᴛ sᴏᴜɴᴅ\" | ▪ now: off", "▪ current: 16");
        has(run("Alice /team", "Alice click 49"), "Max Members\" | Level: 1", "EChest Size\" | Level: 1 | Current: 36");
        // The warp was made through the warps screen (slot 40, then 49 and the name in chat) while
        // Alice stood at 7 65 7.
        has(run("Alice /team", "Alice click 40"), "\"spot\" | World: world | X: 7 | Y: 65 | Z: 7");
        has(run("Alice /team ec"), "(36)", "30 EMERALD x3");
        // The home teleport is delayed: wait 60 runs 59 ticks and the tick after the line makes
        // 60, and only then does Alice arrive.
        has(run("Alice move 0 64 0", "Alice /team home", "wait 60"), "teleported to world 7.0 65.0 7.0");
        // With team pvp on, a hit between teammates is not cancelled.
        has(run("Alice hit Bob"), "damaged");
        // a home and warps in a world that isn't loaded any more don't stop saving
        stop();
        Path teams = dir.resolve("plugins/TeamGUI/teams.yml");
        // Every "world: world" line is rewritten, so both the home and the warp now name a world
        // that getWorld doesn't find.
        Files.writeString(teams, Files.readString(teams).replace("world: world", "world: gone"));
        start();
        // start built a new host with no one online, so Alice joins again; the home counts as
        // missing because its world can't be found.
        has(run("join Alice", "Alice /team pvp off", "Alice /team home"), "Team PvP is now off.", "Your team has no home.");
        has(file("teams.yml"), "pvp: false", "balance: 2500.0");
    }
}
