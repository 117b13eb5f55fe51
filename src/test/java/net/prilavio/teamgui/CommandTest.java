/*
 * Drives the plugin through scripted steps (players joining, /team commands, clicks on slots,
 * placeholder lookups, money, moves and waits) and checks the printed lines with has and lacks.
 * The checks after aliceAndBob expect a team Alphas1 that Alice leads and Bob belongs to as a
 * plain member. The cases cover creating, inviting, chat, home, PvP, leaving, ranks, the
 * leaderboard, the shared chest, alliances, the bank, reload and admin access.
 */
package net.prilavio.teamgui;

import org.junit.jupiter.api.Test;

/** The /team commands (jobs 1 to 15). */
class CommandTest extends HostTest {

    /**
     * Without a team, /team opens the 27-slot create screen; with one, the 54-slot main screen,
     * where a new team shows level 1.
     */
    @Test
    void teamOpensCreateScreenWithoutTeamAndMainScreenWithOne() {
        has(run("join Alice", "Alice /team"), "opens \"ᴄʀᴇᴀᴛᴇ ᴛᴇᴀᴍ\" (27)");
        run("Alice /team create Alphas1");
        has(run("Alice /team menu"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\" (54)", "\"Alphas1\" | ▪ level: 1");
    }

    /**
     * "?" is another name for help, and only an op sees the admin part.
     */
    @Test
    void helpShowsAdminPartOnlyToAdmins() {
        String out = run("join Alice", "Alice /team help");
        has(out, "[Alice] [ᴛᴇᴀᴍ] ᴛᴇᴀᴍ ᴄᴏᴍᴍᴀɴᴅs", "/team create [name] - Create team");
        lacks(out, "ᴀᴅᴍɪɴ ᴄᴏᴍᴍᴀɴᴅs");
        has(run("op Alice", "Alice /team ?"), "ᴀᴅᴍɪɴ ᴄᴏᴍᴍᴀɴᴅs", "/team reload - Reload config");
    }

    /**
     * The member count is 1 because the creator is the only member of a new team.
     */
    @Test
    void createMakesTheCreatorLeader() {
        has(run("join Alice", "Alice /team create Alphas1"), "Team Alphas1 created.", "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
        has(run("Alice papi %team_name% %team_rank% %team_members%"), "[Alice] Alphas1 Leader 1");
    }

    @Test
    void createRefusesInvalidTakenAndSecondTeams() {
        run("join Alice", "join Bob");
        // "abc" is too short at 3 letters, and "bad-name" has a hyphen; the taken check ignores
        // case, and create with no name opens the screen instead.
        has(run("Alice /team create abc"), "Team names are 6-12 letters, digits or _.");
        has(run("Alice /team create bad-name"), "Team names are 6-12");
        run("Alice /team create Alphas1");
        has(run("Bob /team create ALPHAS1"), "That team name is taken.");
        has(run("Alice /team create Second1"), "You are already in a team.");
        has(run("Bob /team create"), "opens \"ᴄʀᴇᴀᴛᴇ ᴛᴇᴀᴍ\"");
    }

    @Test
    void inviteAndJoin() {
        run("join Alice", "join Bob", "Alice /team create Alphas1");
        // "i" is short for invite; a second invite is refused while Bob's first one is still
        // pending.
        has(run("Alice /team i Bob"), "[Bob] You were invited to Alphas1.", "[Bob] Click or type /team join (expires in 60s)",
                "[Alice] [ᴛᴇᴀᴍ] Invited Bob.");
        has(run("Alice /team invite Bob"), "Bob already has a pending invite.");
        has(run("Bob /team join"), "You joined Alphas1.", "[Bob] opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
        // After joining Bob is a Member and the team counts 2.
        has(run("Bob papi %team_rank% %team_members%"), "[Bob] Member 2");
    }

    @Test
    void joinRefusedWithoutInviteWhenExpiredOrFull() throws Exception {
        aliceAndBob();
        run("join Carol", "join Dave");
        has(run("Carol /team join"), "You have no valid invite.");
        // Only members with enough rank may invite, so Bob is refused.
        has(run("Bob /team invite Carol"), "You don't have permission.");
        // two members: the team is full at max 2
        run("Alice /team", "Alice click 22", "Alice click 12", "Alice click 12", "Alice click 12", "Alice click 12",
                "Alice click 12", "Alice click 12", "Alice click 12", "Alice click 12");
        // Settings is slot 22 of the main screen, and eight clicks on slot 12 take max members
        // from 10 to 2, matching the two members, so Carol's join is refused.
        run("Alice /team invite Carol");
        has(run("Carol /team join"), "You have no valid invite.");
        // With expiry set to 0 seconds, a 5 ms pause is enough for Dave's invite to have expired.
        config("invite-expire-seconds: 60", "invite-expire-seconds: 0");
        run("Alice /team invite Dave");
        Thread.sleep(5);
        has(run("Dave /team join"), "You have no valid invite.");
    }

    @Test
    void teamChatToggleAndSingleMessage() {
        aliceAndBob();
        run("join Carol");
        has(run("Alice /team c"), "Team chat on.");
        // The text arrives with "<red>" kept as typed, so it is not read as a tag; only team
        // members get it and Bob hears the pickup sound.
        String out = run("Alice chat hi <red>all");
        has(out, "[Bob] [ᴛᴄ] Alice: hi <red>all", "[Alice] [ᴛᴄ] Alice: hi <red>all", "[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP");
        lacks(out, "[Carol]");
        has(run("Alice /team chat"), "Team chat off.");
        // With team chat off again, Alice's message goes to public chat and Carol sees it.
        has(run("Alice chat public"), "[Carol] <Alice> public");
        // Settings slot 15 turns chat sound off, so Bob's one-off message through "/team chat
        // quiet" reaches Alice without the sound.
        run("Alice /team", "Alice click 22", "Alice click 15");
        out = run("Bob /team chat quiet");
        has(out, "[Alice] [ᴛᴄ] Bob: quiet");
        lacks(out, "ORB_PICKUP");
        // Carol is in no team, so the toggle is refused.
        has(run("Carol /team c"), "You are not in a team.");
    }

    @Test
    void homeCountsDownThenTeleportsAndMovingCancels() {
        aliceAndBob();
        has(run("Alice /team h"), "Your team has no home.");
        has(run("Bob /team sh"), "You don't have permission.");
        has(run("Alice move 10 70 10", "Alice /team sethome"), "Team home set.");
        // The titles count down from 3 before Alice is put at the home set earlier, 10 70 10.
        String out = run("Alice move 0 64 0", "Alice /team home", "wait 60");
        has(out, "title \"ᴛᴇʟᴇᴘᴏʀᴛɪɴɢ\" \"ɪɴ 3 sᴇᴄ...\"", "\"ɪɴ 1 sᴇᴄ...\"", "[Alice] teleported to world 10.0 70.0 10.0",
                "Teleported to the team home.");
        // Bob moves during his countdown, which cancels it, so he is never teleported.
        out = run("Bob /team home", "Bob move 1 64 1", "wait 20");
        has(out, "[Bob] [ᴛᴇᴀᴍ] Teleport cancelled: you moved.");
        lacks(out, "[Bob] teleported");
    }

    @Test
    void pvpBetweenTeammatesFollowsTheToggle() {
        aliceAndBob();
        run("join Carol");
        // New teams start with PvP off, so hits between teammates are cancelled, while Carol,
        // outside the team, takes damage.
        has(run("Alice hit Bob"), "hit Bob: cancelled");
        has(run("Alice hit Carol"), "hit Carol: damaged");
        has(run("Bob /team pvp on"), "You don't have permission.");
        has(run("Alice /team pvp on", "Alice hit Bob"), "Team PvP is now on.", "hit Bob: damaged");
        // pvp with no argument toggles, here from on back to off.
        has(run("Alice /team pvp", "Bob hit Alice"), "Team PvP is now off.", "hit Alice: cancelled");
    }

    @Test
    void leaveAndDisbandDropsAlliances() {
        aliceAndBob();
        run("join Carol", "Carol /team create Carols", "Alice /team ally request Carols", "Carol /team ally accept Alphas1");
        // The leader cannot leave, and a plain member cannot disband.
        has(run("Alice /team l"), "Leader must use /team disband.");
        has(run("Bob /team d"), "You don't have permission.");
        has(run("Bob /team leave", "Bob papi [%team_name%]"), "You left the team.", "[Bob] []");
        has(run("Alice /team disband", "Alice papi [%team_name%]"), "Team disbanded.", "[Alice] []");
        // Disbanding removes the alliance too, so Carol's allies screen, slot 38, no longer lists
        // Alphas1.
        lacks(run("Carol /team", "Carol click 38"), "Alphas1");
        // The freed name can be used again for a new team.
        has(run("Bob /team create Alphas1"), "Team Alphas1 created.");
    }

    @Test
    void demoteMakesACoLeaderAMember() {
        aliceAndBob();
        // Members screen at 20, Bob's head at slot 1 after Alice at 0, then promote at 15 makes
        // Bob co-leader.
        run("Alice /team", "Alice click 20", "Alice click 1", "Alice click 15");
        has(run("Bob papi %team_rank%"), "[Bob] Co-Leader");
        has(run("Bob /team demote Alice"), "You don't have permission.");
        has(run("Alice /team demote Bob", "Bob papi %team_rank%"), "Demoted: Bob", "[Bob] Member");
        // Demoting oneself prints no "Demoted" line, and Alice keeps her rank.
        lacks(run("Alice /team demote Alice", "Alice papi %team_rank%"), "Demoted");
    }

    @Test
    void leaderboardListsTeamsByBalance() {
        // Bob deposits 20 of his 50 into Betas22, while Alphas1 keeps $0.
        run("join Alice", "join Bob", "Alice /team create Alphas1", "Bob /team create Betas22", "Bob money 50", "Bob /team deposit 20");
        String out = run("Alice /team top");
        // Sorted by balance, highest first: Betas22 with $20 is rank 1 in slot 10, Alphas1 is rank
        // 2 in slot 11, and close sits at 49.
        has(out, "opens \"ᴛᴏᴘ ᴛᴇᴀᴍs\" (54)", "10 GOLD_BLOCK x1 \"Betas22\" | ▪ rank: #1 | ▪ balance: $20.00",
                "11 IRON_BLOCK x1 \"Alphas1\" | ▪ rank: #2", "49 BARRIER x1 \"✖ close\"");
    }

    @Test
    void echestIsSharedAndRefusedToMembers() {
        aliceAndBob();
        // Plain members are refused the chest; "ec", "ender" and "echest" all name the same
        // command.
        has(run("Bob /team ec"), "You don't have permission.");
        has(run("Alice /team ender"), "opens \"ᴛᴇᴀᴍ ᴄʜᴇsᴛ » Alphas1\" (27)");
        // Alice places five diamonds in slot 3 from her cursor.
        has(run("Alice cursor DIAMOND 5", "Alice click 3"), "slot 3 now DIAMOND x5");
        run("Alice /team", "Alice click 20", "Alice click 1", "Alice click 15");
        // Once promoted, Bob opens the same chest and sees Alice's diamonds in slot 3, so the team
        // has one shared inventory.
        has(run("Bob /team echest"), "[Bob]   3 DIAMOND x5");
    }

    @Test
    void alliancesRequestAcceptDenyRemove() {
        aliceAndBob();
        run("join Carol", "Carol /team create Carols");
        has(run("Bob /team ally request Carols"), "You don't have permission.");
        // ally without arguments prints its usage.
        has(run("Alice /team ally"), "Usage: /team ally <request/accept/deny/remove> <team>");
        has(run("Alice /team ally send Nobody1"), "Team not found: Nobody1");
        // A team cannot request an alliance with itself, and accepting with no pending request
        // does nothing.
        lacks(run("Alice /team ally request Alphas1"), "Alliance requested");
        lacks(run("Carol /team ally accept Alphas1"), "allied");
        has(run("Alice /team ally send Carols"), "Alliance requested with Carols.");
        // "send" works as request, and a denial clears the request, so the next accept fails.
        has(run("Carol /team ally deny Alphas1"), "Alliance with Alphas1 denied.");
        lacks(run("Carol /team ally accept Alphas1"), "allied");
        run("Alice /team ally request Carols");
        has(run("Carol /team ally accept Alphas1"), "You are now allied with Alphas1.");
        // After accepting, Alice's allies screen lists Carols in slot 10 with its single member.
        has(run("Alice /team", "Alice click 38"), "opens \"ᴀʟʟɪᴇs\" (54)", "10 EMERALD x1 \"Carols\" | ▪ members: 1");
        has(run("Alice /team ally remove Carols"), "Alliance with Carols removed.");
        // Removal holds on both sides: Carol's allies screen no longer shows Alphas1.
        lacks(run("Carol /team", "Carol click 38"), "Alphas1");
    }

    @Test
    void depositAndWithdrawMoveMoneyBetweenPlayerAndTeam() {
        aliceAndBob();
        run("Alice money 100");
        // With 100 to spend, 150 is too much, and negative or NaN amounts are refused.
        has(run("Alice /team deposit 150"), "Insufficient funds");
        has(run("Alice /team deposit -1"), "Invalid amount");
        has(run("Alice /team deposit NaN"), "Invalid amount");
        has(run("Bob /team deposit 10"), "You don't have permission.");
        // Depositing 60 leaves Alice 40 and the team 60, so withdrawing 61 fails and withdrawing
        // 25 brings Alice to 65.
        has(run("Alice /team deposit 60", "Alice money"), "Deposited $60.00", "[Alice] balance 40.00");
        has(run("Alice /team withdraw 61"), "Insufficient team balance");
        has(run("Alice /team withdraw 25", "Alice money"), "Withdrew $25.00", "[Alice] balance 65.00");
        has(run("Alice /team withdraw"), "Usage: /team withdraw <amount>");
    }

    @Test
    void reloadReadsConfigAgain() throws Exception {
        run("join Alice");
        // The console may reload, but a player without permission may not.
        has(run("console /team reload"), "[console] [ᴛᴇᴀᴍ] Reloaded.");
        has(run("Alice /team reload"), "No permission.");
        // Lowering name-min-length from 6 to 3 makes the 3-letter "abc" a valid name.
        config("name-min-length: 6", "name-min-length: 3");
        has(run("Alice /team create abc"), "Team abc created.");
    }

    @Test
    void adminOpensAnyTeamsChest() {
        aliceAndBob();
        run("join Admin");
        // Admin commands need op; after op, an unknown team is reported by name.
        has(run("Admin /team admin ec Alphas1"), "No permission.");
        run("op Admin");
        has(run("Admin /team admin echest Nobody1"), "Team not found: Nobody1");
        // Team lookup ignores case, so "alphas1" opens Alphas1's chest.
        has(run("Admin /team admin echest alphas1"), "opens \"ᴛᴇᴀᴍ ᴄʜᴇsᴛ » Alphas1\"", "Opened echest for team: Alphas1");
        // The console cannot open a chest, since it is not a player.
        has(run("console /team admin ec Alphas1"), "[console] [ᴛᴇᴀᴍ] Only players can use this.");
    }
}
