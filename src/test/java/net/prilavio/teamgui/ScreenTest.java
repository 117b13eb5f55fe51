/*
 * Clicks through the plug-in's inventory screens by raw slot number, as a player would, and checks
 * what each button prints or opens: team creation, the main menu, members and their actions,
 * member stats, settings, bank, leave or disband, allies, leaderboard, upgrades and warps. Buttons
 * that need text close the screen, and the player's next chat line is taken as the answer instead
 * of being broadcast. Most tests repeat a leader's click as the plain member Bob to check that the
 * button refuses him.
 */
package net.prilavio.teamgui;

import org.junit.jupiter.api.Test;

/** The inventory screens, clicked as a player clicks them (jobs 16 to 24). */
class ScreenTest extends HostTest {

    @Test
    void createScreenTakesTheNameFromChat() {
        run("join Alice", "join Bob", "Bob /team create Betas22", "Alice /team");
        // The create button in slot 15 refuses until a name has been typed.
        has(run("Alice click 15"), "Type a team name first.");
        // Slot 13 closes the screen and asks for a name; the next chat line becomes the name and
        // is not broadcast, which is why "<Alice> no" must be absent.
        String out = run("Alice click 13", "Alice chat no");
        has(out, "[Alice] inventory closed", "Type team name in chat", "▪ current: no");
        lacks(out, "<Alice> no");
        // "no" has two letters, short of the 6 to 12 a name needs.
        has(run("Alice click 15"), "Team names are 6-12");
        run("Alice click 13", "Alice chat betas22");
        // Names clash without regard to case: betas22 matches Bob's Betas22.
        has(run("Alice click 15"), "That team name is taken.");
        run("Alice click 13", "Alice chat Alphas1");
        has(run("Alice click 15"), "Team Alphas1 created.", "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
        // Once Bob's team is disbanded, /team shows him the create screen, whose slot 11 closes
        // it.
        has(run("Bob /team leave", "Bob /team disband", "Bob /team", "Bob click 11"), "[Bob] inventory closed");
    }

    @Test
    void pendingPromptIsDroppedOnQuit() {
        // Quitting drops Alice's pending name prompt, so after she rejoins her chat is broadcast
        // to Bob as usual.
        run("join Alice", "join Bob", "Alice /team", "Alice click 13", "quit Alice", "join Alice");
        has(run("Alice chat hello"), "[Bob] <Alice> hello");
    }

    @Test
    void mainScreenButtons() {
        aliceAndBob();
        run("Bob /team");
        // Bob is a plain member: the team chest, bank and pvp buttons refuse him, while the home
        // button lets him through and only finds that no home is set yet.
        has(run("Bob click 24"), "You don't have permission.");
        has(run("Bob click 29"), "You don't have permission.");
        has(run("Bob click 31"), "Your team has no home.");
        has(run("Bob click 33"), "You don't have permission.");
        run("Alice /team");
        has(run("Alice click 20"), "opens \"ᴍᴇᴍʙᴇʀs\"");
        has(run("Alice /team", "Alice click 22"), "opens \"sᴇᴛᴛɪɴɢs\"");
        has(run("Alice /team", "Alice click 24"), "opens \"ᴛᴇᴀᴍ ᴄʜᴇsᴛ » Alphas1\"");
        has(run("Alice /team", "Alice click 29"), "opens \"ʙᴀɴᴋ\" (27)");
        // With no home set, the leader's click on slot 31 sets it at her position, 0 64 0, which
        // is where Carol is sent below.
        has(run("Alice /team", "Alice click 31"), "Team home set.");
        // the home button has a cooldown of its own per player, so a third member clicks it now
        run("join Carol", "Alice /team invite Carol", "Carol /team join", "Carol move 3 64 3");
        // Carol starts at 3 64 3 and lands at the home only after the 60 ticks that wait 60 and
        // the tick after it give.
        has(run("Carol click 31", "wait 60"), "[Carol] teleported to world 0.0 64.0 0.0");
        // Slot 33 flips team pvp, and its button text is updated to on.
        has(run("Alice click 33"), "Team PvP is now on.", "▪ pvp: on");
        has(run("Alice click 38"), "opens \"ᴀʟʟɪᴇs\"");
        has(run("Alice /team", "Alice click 40"), "opens \"ᴛᴇᴀᴍ ᴡᴀʀᴘs\"");
        has(run("Alice /team", "Alice click 42"), "opens \"ᴄᴏɴғɪʀᴍ\"", "\"✘ ᴅɪsʙᴀɴᴅ\"");
        has(run("Alice /team", "Alice click 49"), "opens \"ᴜᴘɢʀᴀᴅᴇs\"");
        // With a stone on the cursor, a click on slot 0 only plays the button sound.
        has(run("Alice /team", "Alice cursor STONE 1", "Alice click 0"), "sound UI_BUTTON_CLICK");
        // The host prints "slot 4 now" only for a click that no handler cancels, so its absence
        // shows the menu keeps its items in place.
        lacks(run("Alice /team", "Alice click 4"), "slot 4 now");
    }

    @Test
    void membersAndMemberActions() {
        aliceAndBob();
        run("join Carol", "Alice /team invite Carol", "Carol /team join");
        // The members screen lists heads from slot 0 with each one's role, the leader first.
        has(run("Alice /team", "Alice click 20"), "0 PLAYER_HEAD x1 \"Alice\" | ▪ role: leader", "1 PLAYER_HEAD x1 \"Bob\" | ▪ role: member");
        // Slot 0 is Alice's own head; the kick button, slot 11 of the actions screen, refuses to
        // act on herself.
        has(run("Alice click 0", "Alice click 11"), "You cannot kick yourself.");
        has(run("Alice click 26"), "opens \"ᴍᴇᴍʙᴇʀs\"");
        // A plain member can't open another member's actions.
        has(run("Bob /team", "Bob click 20", "Bob click 0"), "You don't have permission.");
        // Slot 22 of the actions screen opens a 54-slot stats screen for the chosen member.
        has(run("Alice click 1", "Alice click 22"), "opens \"ᴍᴇᴍʙᴇʀ sᴛᴀᴛs\" (54)", "\"Bob\"", "\"ᴋɪʟʟs\" | ▪ 0");
        has(run("Alice click 53"), "opens \"ᴍᴇᴍʙᴇʀ ᴀᴄᴛɪᴏɴs\"");
        // Slot 15 promotes the member, and the entry is redrawn with the new role.
        has(run("Alice click 15"), "Bob is now co-leader.", "\"Bob\" | ▪ role: co-leader");
        // As co-leader Bob may open member actions, but kicking the leader is refused.
        has(run("Bob /team", "Bob click 20", "Bob click 0", "Bob click 11"), "The leader can't be kicked.");
        // Only the leader may promote.
        has(run("Bob click 15"), "You don't have permission.");
        // A co-leader can kick a member: back with slot 26, Carol's head in slot 2, then kick in
        // slot 11, after which Carol has no team.
        has(run("Bob click 26", "Bob click 2", "Bob click 11", "Carol papi [%team_name%]"), "Carol was kicked.", "[Carol] []");
    }

    @Test
    void memberStatsComeFromServerStatistics() {
        aliceAndBob();
        run("join Carol", "Bob kill Carol", "Bob kill Carol", "Carol kill Bob", "wait 1200");
        String out = run("Alice /team", "Alice click 20", "Alice click 1", "Alice click 22");
        // Kills and deaths are Bob's server statistics, 2 and 1; wait 1200 makes 1200 ticks, one
        // minute at 20 ticks a second, shown as 0h 1m.
        has(out, "29 DIAMOND_SWORD x1 \"ᴋɪʟʟs\" | ▪ 2", "31 SKELETON_SKULL x1 \"ᴅᴇᴀᴛʜs\" | ▪ 1", "33 CLOCK x1 \"ᴘʟᴀʏ ᴛɪᴍᴇ\" | ▪ 0h 1m");
    }

    @Test
    void settingsToggleAndClampMaxMembers() throws Exception {
        aliceAndBob();
        run("Alice /team", "Alice click 22");
        has(run("Alice click 11"), "Team PvP is now on.", "11 DIAMOND_SWORD x1 \"ᴘᴠᴘ\" | ▪ now: on");
        // Slot 14 raises max members by one, from 10 to 11, and slot 12 lowers it by one, so two
        // clicks there give 9.
        has(run("Alice click 14"), "▪ current: 11");
        has(run("Alice click 12", "Alice click 12"), "▪ current: 9");
        has(run("Alice click 15"), "15 NOTE_BLOCK x1 \"ᴄʜᴀᴛ sᴏᴜɴᴅ\" | ▪ now: off");
        config("max-members-max: 50", "max-members-max: 9");
        // After max-members-max drops to 9, raising from 9 stays at 9.
        has(run("Alice /team", "Alice click 22", "Alice click 14"), "▪ current: 9");
        config("max-members-min: 2", "max-members-min: 9");
        // After max-members-min rises to 9, lowering from 9 stays at 9.
        has(run("Alice /team", "Alice click 22", "Alice click 12"), "▪ current: 9");
        // Bob may open settings, but changing them is refused.
        has(run("Bob /team", "Bob click 22", "Bob click 14"), "You don't have permission.");
        has(run("Bob click 26"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
    }

    @Test
    void bankAmountsTypedInChat() {
        aliceAndBob();
        run("Alice money 100", "Alice /team", "Alice click 29");
        // Slot 13 of the bank asks for a deposit amount in chat; "lots" isn't a number.
        has(run("Alice click 13", "Alice chat lots"), "Enter amount to deposit in chat", "Invalid amount");
        // 500 is more than Alice's 100.
        has(run("Alice /team", "Alice click 29", "Alice click 13", "Alice chat 500"), "Insufficient funds");
        has(run("Alice /team", "Alice click 29", "Alice click 13", "Alice chat 70"), "Deposited $70.00");
        // 80 is more than the 70 the team holds.
        has(run("Alice /team", "Alice click 29", "Alice click 15", "Alice chat 80"), "Insufficient team balance");
        // Alice is left with 100 - 70 + 20 = 50.
        has(run("Alice /team", "Alice click 29", "Alice click 15", "Alice chat 20", "Alice money"), "Withdrew $20.00", "balance 50.00");
        has(run("Alice /team", "Alice click 29", "Alice click 26"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
    }

    @Test
    void leaveConfirmLeavesDisbandsOrCancels() {
        aliceAndBob();
        // On the leave confirm screen, slot 15 cancels and reopens the team menu.
        has(run("Bob /team", "Bob click 42", "Bob click 15"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
        // Slot 11 confirms, and a member just leaves the team.
        has(run("Bob click 42", "Bob click 11", "Bob papi [%team_name%]"), "You left the team.", "[Bob] []");
        // slot 38 is slot 11 of Alice's own inventory below the screen
        has(run("Alice /team", "Alice click 42", "Alice click 38", "Alice papi [%team_name%]"), "[Alice] [Alphas1]");
        // Confirming as leader disbands the whole team.
        has(run("Alice /team", "Alice click 42", "Alice click 11", "Alice papi [%team_name%]"), "Team disbanded.", "[Alice] []");
    }

    @Test
    void allyBackAndLeaderboardClose() {
        run("join Alice", "Alice /team create Alphas1", "Alice /team", "Alice click 38");
        // Slot 53 of the allies screen goes back to the menu, and slot 49 of the leaderboard
        // closes it.
        has(run("Alice click 53"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
        has(run("Alice /team lb", "Alice click 49"), "[Alice] inventory closed");
    }

    @Test
    void upgradesArePaidFromTheTeamBalance() {
        aliceAndBob();
        run("Alice money 20000", "Alice /team deposit 6000", "Alice /team", "Alice click 49");
        // Max members costs $1000 and raises the cap from 10 to 15; the next level would reach 20
        // for $1500.
        has(run("Alice click 11"), "Upgrade bought for $1000.00", "Level: 1 | Current: 15 | Next: 20 | Cost: $1500");
        has(run("Alice click 15"), "Upgrade bought for $1500.00", "EChest Size\" | Level: 1 | Current: 36");
        has(run("Bob /team", "Bob click 49", "Bob click 15"), "You don't have permission.");
        // Ender chest costs rise by 750 per level: 1500, 2250, then 3000.
        has(run("Alice click 15"), "Upgrade bought for $2250.00");
        // 6000 less 1000, 1500 and 2250 leaves 1250, short of the next 3000.
        has(run("Alice click 15"), "Insufficient team balance");
        // The chest now has 45 slots, so the two diamonds go into slot 44, its last slot, before
        // the next upgrade.
        run("Alice /team deposit 10000", "Alice cursor DIAMOND 2", "Alice /team ec", "Alice click 44", "Alice /team", "Alice click 49");
        // An operator holds the same chest open through the admin command while the upgrade
        // replaces it.
        run("join Admin", "op Admin", "Admin /team admin ec Alphas1");
        has(run("Alice click 15"), "Upgrade bought for $3000.00");
        // the old chest is gone, so its items can't be taken out of it a second time
        has(run("Admin click 44"), "has no inventory open");
        // 54 slots is the largest size; the diamonds stay in slot 44 after the resize.
        has(run("Alice click 15"), "The ender chest is at its largest.");
        has(run("Alice /team ec"), "(54)", "44 DIAMOND x2");
        has(run("Alice /team", "Alice click 20"), "PLAYER_HEAD");
        // The single max-members upgrade shows as a cap of 15.
        has(run("Alice /team", "Alice click 49", "Alice click 26"), "members: 2/15");
    }

    @Test
    void warpsCreateTeleportDelete() {
        aliceAndBob();
        run("Alice move 5 70 5", "Alice /team", "Alice click 40");
        // Bob may open the warps screen, but creating a warp with slot 49 is refused.
        has(run("Bob /team", "Bob click 40", "Bob click 49"), "You don't have permission.");
        // Names are checked before a warp is made; the dot is rejected.
        has(run("Alice click 49", "Alice chat bad.name"), "Warp names are letters, digits or _.");
        // The first warp fills slot 10 and records Alice's position, 5 70 5.
        has(run("Alice /team", "Alice click 40", "Alice click 49", "Alice chat mine"), "Warp mine created.",
                "10 COMPASS x1 \"mine\" | World: world | X: 5 | Y: 70 | Z: 5");
        // A name already in use is refused.
        has(run("Alice click 49", "Alice chat mine"), "That warp already exists.");
        // Members may use warps, and the teleport happens within the tick after the click, with no
        // wait as the home has.
        has(run("Bob /team", "Bob click 40", "Bob click 10"), "[Bob] teleported to world 5.0 70.0 5.0");
        // Three warps reach the cap of 3, so slot 49 turns into a gray dye and clicking it is
        // refused.
        has(run("Alice /team", "Alice click 40", "Alice click 49", "Alice chat farm", "Alice click 49", "Alice chat mine2"),
                "12 COMPASS x1 \"mine2\"", "49 GRAY_DYE x1 \"Max Warps Reached\"");
        has(run("Alice click 49"), "Max warps reached");
        // A right click deletes the warp, leaving 2 of 3.
        has(run("Alice rclick 10"), "Warp deleted.", "Warps: 2/3");
        lacks(run("Alice /team", "Alice click 40"), "\"mine\"");
        has(run("Alice click 53"), "opens \"ᴛᴇᴀᴍ ᴍᴇɴᴜ\"");
    }
}
