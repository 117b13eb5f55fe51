/*
 * Handles clicks in the plugin's team screens and the chat lines that those screens ask for.
 * onClick works out which screen is open from the plain text of its window title and cancels every
 * click in it. It then acts on the slot number: it opens another screen, changes the clicker's
 * team, or closes the window and sets a flag on the player's GuiSession. onChatName takes the
 * player's next chat line for whichever flag is set, clears that flag, and does the team, bank or
 * warp work on the server's main thread. Each change this class makes directly on a Team is
 * followed by TeamService.saveAll.
 */
package net.prilavio.teamgui.listener;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.gui.GuiSession;
import net.prilavio.teamgui.gui.GuiState;
import net.prilavio.teamgui.gui.TeamAllyGui;
import net.prilavio.teamgui.gui.TeamBankGui;
import net.prilavio.teamgui.gui.TeamCreateGui;
import net.prilavio.teamgui.gui.TeamLeaveConfirmGui;
import net.prilavio.teamgui.gui.TeamMainGui;
import net.prilavio.teamgui.gui.TeamMemberActionsGui;
import net.prilavio.teamgui.gui.TeamMemberStatsGui;
import net.prilavio.teamgui.gui.TeamMembersGui;
import net.prilavio.teamgui.gui.TeamSettingsGui;
import net.prilavio.teamgui.gui.TeamUpgradesGui;
import net.prilavio.teamgui.gui.TeamWarpsGui;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.model.TeamUpgrade;
import net.prilavio.teamgui.model.TeamWarp;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class GuiListener implements Listener {
    private final TeamGUIPlugin plugin;
    private final TeamService service;
    /**
     * Holds each player's time in milliseconds of their last accepted click on the main screen's
     * home button, and is read as a 1.2-second cooldown.
     */
    private final Map<UUID, Long> homeGuiClickCd = new ConcurrentHashMap<>();
    /** A warp's name is a key in teams.yml. */
    private static final Pattern WARP_NAME = Pattern.compile("^[A-Za-z0-9_]+$");

    /**
     * plugin supplies the config text and owns the scheduled tasks. service does the team lookups
     * and changes.
     */
    public GuiListener(TeamGUIPlugin plugin, TeamService service) {
        this.plugin = plugin;
        this.service = service;
    }

    /**
     * Plays a short button sound to the clicking player at their own position.
     */
    private void click(Player p) {
        p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.6f, 1.3f);
    }

    /**
     * Plays the sound for moving to another screen.
     */
    private void open(Player p) {
        p.playSound(p.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 0.6f, 1.2f);
    }

    /**
     * Sends the configured prefix followed by the message at msgPath. A missing or blank message
     * sends nothing at all, not even the prefix, so blanking a message in the config silences it.
     */
    private void send(Player p, String msgPath) {
        Component prefix = Text.mm(plugin.cfg().str("messages.prefix", ""));
        String raw = plugin.cfg().str(msgPath, "");
        if (raw == null || raw.isBlank())
            return;
        p.sendMessage(prefix.append(Text.mm(raw)));
    }

    /**
     * Works like the two-argument send, but the message is rendered with the given placeholder
     * values. For example, messages.team.created with team=Red fills the team name in.
     */
    private void send(Player p, String msgPath, Map<String, String> ph) {
        Component prefix = Text.mm(plugin.cfg().str("messages.prefix", ""));
        String raw = plugin.cfg().str(msgPath, "");
        if (raw == null || raw.isBlank())
            return;
        p.sendMessage(prefix.append(Text.mm(raw, ph)));
    }

    /**
     * Reduces both the view's title and the configured title to plain text and compares them
     * ignoring case, so colours and formatting in the config do not prevent a match.
     */
    private boolean titleEq(InventoryView view, String path) {
        String a = PlainTextComponentSerializer.plainText().serialize(view.title());
        String b = PlainTextComponentSerializer.plainText().serialize(plugin.cfg().title(path));
        return a.equalsIgnoreCase(b);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only players have sessions and teams, so clicks by any other entity are ignored.
        if (!(e.getWhoClicked() instanceof Player p))
            return;

        InventoryView view = e.getView();
        // Each config-titled screen is tested on its own. If several ever matched, the order of
        // the branches below would decide which one handles the click.
        boolean isCreate = titleEq(view, "gui.titles.create");
        boolean isMain = titleEq(view, "gui.titles.main");
        boolean isMembers = titleEq(view, "gui.titles.members");
        boolean isMemberActions = titleEq(view, "gui.titles.member-actions");
        boolean isMemberStats = titleEq(view, "gui.titles.member-stats");
        boolean isSettings = titleEq(view, "gui.titles.settings");
        boolean isLeaveConfirm = titleEq(view, "gui.titles.leave-confirm");
        // These screens are recognized by a fixed substring of the plain title, not by a
        // config path. The titles those screens are opened with must keep containing these exact
        // characters.
        boolean isAlly = PlainTextComponentSerializer.plainText().serialize(view.title()).contains("ᴀʟʟɪᴇs");
        boolean isBank = PlainTextComponentSerializer.plainText().serialize(view.title()).contains("ʙᴀɴᴋ");
        boolean isLeaderboard = PlainTextComponentSerializer.plainText().serialize(view.title()).contains("ᴛᴏᴘ ᴛᴇᴀᴍs");
        boolean isUpgrades = PlainTextComponentSerializer.plainText().serialize(view.title()).contains("ᴜᴘɢʀᴀᴅᴇs");
        boolean isWarps = PlainTextComponentSerializer.plainText().serialize(view.title()).contains("ᴛᴇᴀᴍ ᴡᴀʀᴘs");
        // Only handle our GUIs
        if (!isCreate && !isMain && !isMembers && !isMemberActions && !isMemberStats && !isSettings && !isLeaveConfirm && !isAlly && !isBank && !isLeaderboard && !isUpgrades && !isWarps)
            return;
        // Cancelling here stops any item from being taken, placed or moved in these screens. This
        // includes shift-clicks from the player's own inventory, and it happens before any slot is
        // looked at.
        e.setCancelled(true);

        // A click outside the window, or in the player's own inventory below the screen, stays
        // cancelled and does nothing else.
        if (e.getClickedInventory() != view.getTopInventory())
            return;
        // getSlot is the index within the clicked inventory. Because the click is in the top
        // inventory, this is the screen's own slot, e.g. 13 for the middle of a 27-slot screen's
        // second row.
        int slot = e.getSlot();

        // The click sound plays for every click in the screen's own slots, even on empty or unused
        // ones.
        click(p);

        // The create screen is handled before the team lookup because the player using it has no
        // team yet.
        if (isCreate) {
            final int nameSlot = 13;
            final int cancelSlot = 11;
            final int createSlot = 15;
            if (slot == cancelSlot) {
                p.closeInventory();
                return;
            }
            // Closing the window lets the player type. onChatName stores the typed line as
            // pendingTeamName and opens this screen again.
            if (slot == nameSlot) {
                p.closeInventory();
                GuiSession s = GuiState.of(p.getUniqueId());
                s.awaitingTeamName = true;
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                        .append(Text.mm("<green>Type team name in chat</green>")));
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.7f, 1.5f);
                return;
            }
            // Checks run in this order and stop at the first failure: already in a team, no name
            // typed yet, name outside the configured rules, name already in use.
            if (slot == createSlot) {
                if (service.hasTeam(p)) {
                    send(p, "messages.team.already-in-team");
                    return;
                }
                GuiSession s = GuiState.of(p.getUniqueId());
                String name = s.pendingTeamName;
                if (name == null || name.isBlank()) {
                    send(p, "messages.team.name-required");
                    return;
                }
                if (!service.isValidTeamName(name)) {
                    // The invalid-name message is given the service's length limits as text, e.g.
                    // a minimum of 3 and a maximum of 16 become "3" and "16".
                    send(p, "messages.team.name-invalid", Map.of("min", String.valueOf(service.nameMinLen()), "max", String.valueOf(service.nameMaxLen())));
                    return;
                }
                if (service.isNameTaken(name)) {
                    send(p, "messages.team.name-taken");
                    return;
                }
                // On success, the new team's main screen replaces the create screen.
                Team t = service.createTeam(p, name);
                send(p, "messages.team.created", Map.of("team", t.getName()));
                TeamMainGui.open(plugin, t, p);
                open(p);
            }
            // Clicks on any other slot of the create screen do nothing.
            return;
        }

        // Every screen below works on the clicker's own team. A player with no team gets only the
        // cancelled click and the sound.
        Team team = service.teamOf(p);
        if (team == null)
            return;

        // The main screen's buttons are recognised only by these slot numbers, so they must agree
        // with the layout that TeamMainGui draws.
        if (isMain) {
            final int membersSlot = 20;
            final int settingsSlot = 22;
            final int echestSlot = 24;
            final int bankSlot = 29;
            final int homeSlot = 31;
            final int pvpSlot = 33;
            final int allySlot = 38;
            final int leaveSlot = 42;
            final int warpsSlot = 40;
            final int upgradesSlot = 49;
            if (slot == membersSlot) {
                TeamMembersGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == settingsSlot) {
                TeamSettingsGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == echestSlot) {
                // A null role means the clicker is not listed among the members. Both that and
                // MEMBER are refused, so only higher roles reach the shared ender chest.
                TeamRole r = team.getMembers().get(p.getUniqueId());
                if (r == null || r == TeamRole.MEMBER) {
                    send(p, "messages.no-permission");
                    return;
                }
                // Opens the team's single shared Inventory, so several members can have it open at
                // once and see each other's changes.
                p.openInventory(team.getEchest());
                open(p);
                return;
            }
            if (slot == homeSlot) {
                // With a last accepted click at 10,000 ms, a click at 11,000 is ignored (1,000 <
                // 1,200) and one at 11,300 goes through. The time is stored before the checks
                // below, so a refused press also restarts the wait.
                long now = System.currentTimeMillis();
                long last = homeGuiClickCd.getOrDefault(p.getUniqueId(), 0L);
                if (now - last < 1200)
                    return;
                homeGuiClickCd.put(p.getUniqueId(), now);
                // If no home is set, a player allowed to manage members sets it where they stand.
                // Anyone else is only told that none is set.
                if (team.getHome() == null) {
                    if (!service.canManageMembers(p, team)) {
                        send(p, "messages.home.not-set");
                        return;
                    }
                    service.setHome(team, p.getLocation());
                    send(p, "messages.home.set");
                    return;
                }
                // If a home is set, the click runs the team home command as the player, so it is
                // handled exactly as if the player had typed it.
                p.performCommand("team home");
                return;
            }
            if (slot == pvpSlot) {
                if (!service.canManageMembers(p, team)) {
                    send(p, "messages.no-permission");
                    return;
                }
                // The message is picked after the toggle, so it reports the new state. The main
                // screen is then reopened to redraw the button.
                service.setPvp(team, !team.isPvpEnabled());
                send(p, team.isPvpEnabled() ? "messages.pvp.on" : "messages.pvp.off");
                TeamMainGui.open(plugin, team, p);
                return;
            }
            if (slot == allySlot) {
                TeamAllyGui.open(plugin, service, team, p);
                open(p);
                return;
            }
            if (slot == bankSlot) {
                // The bank uses the same role rule as the ender chest.
                TeamRole r = team.getMembers().get(p.getUniqueId());
                if (r == null || r == TeamRole.MEMBER) {
                    send(p, "messages.no-permission");
                    return;
                }
                TeamBankGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == leaveSlot) {
                TeamLeaveConfirmGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == warpsSlot) {
                TeamWarpsGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == upgradesSlot) {
                TeamUpgradesGui.open(plugin, team, p);
                open(p);
                return;
            }
            // Other slots of the main screen do nothing.
            return;
        }

        if (isUpgrades) {
            // Slot 26 goes back, slot 11 buys the member-limit upgrade and slot 15 buys the ender
            // chest upgrade. Any other slot is ignored.
            if (slot == 26) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot != 11 && slot != 15)
                return;
            // Upgrades are paid from the bank, so they need the bank's roles.
            TeamRole role = team.getMembers().get(p.getUniqueId());
            if (role == null || role == TeamRole.MEMBER) {
                send(p, "messages.no-permission");
                return;
            }
            TeamUpgrade upgrade = slot == 11 ? TeamUpgrade.MAX_MEMBERS : TeamUpgrade.ECHEST_SIZE;
            // level is the number of times this upgrade has been bought so far. The price is taken
            // for that level, so buying from level 0 costs getCost(0) and raises the level to 1.
            int level = team.getUpgradeLevel(upgrade);
            // The new chest size is computed for both upgrades but only used for the chest one.
            // For example, with an increment of 9, a 45-slot chest becomes 54 and is allowed,
            // while a 54-slot chest would become 63 and is refused.
            int size = team.getEchest().getSize() + upgrade.getIncrement();
            // A chest holds 54 slots at most.
            if (upgrade == TeamUpgrade.ECHEST_SIZE && size > 54) {
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>The ender chest is at its largest.</red>"));
                return;
            }
            double cost = upgrade.getCost(level);
            if (team.getBalance() < cost) {
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>Insufficient team balance</red>"));
                return;
            }
            // The money is taken only after both checks pass. The level and its effect are applied
            // after that.
            team.withdraw(cost);
            team.setUpgradeLevel(upgrade, level + 1);
            if (upgrade == TeamUpgrade.MAX_MEMBERS) {
                // The member limit grows by the upgrade's increment, on top of any change made
                // from the settings screen.
                team.setMaxMembers(team.getMaxMembers() + upgrade.getIncrement());
            } else {
                // Whoever has the old chest open is closed out of it first, so no item is moved
                // in it once it is replaced. The larger chest keeps every item of the old one.
                new ArrayList<>(team.getEchest().getViewers()).forEach(HumanEntity::closeInventory);
                // The new chest gets the team's chest title. Items are copied by index, so slot i
                // keeps its item and the added slots start empty.
                Inventory larger = Bukkit.createInventory(null, size, team.echestTitleComponent());
                for (int i = 0; i < team.getEchest().getSize(); i++) larger.setItem(i, team.getEchest().getItem(i));
                team.setEchest(larger);
            }
            // Saves the withdrawal and the upgrade together.
            service.saveAll();
            // The cost is shown with two decimals, e.g. 1500.0 becomes "$1500.00".
            p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<green>Upgrade bought for $" + String.format("%.2f", cost) + "</green>"));
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
            // Reopening the screen redraws the levels and prices for the next purchase.
            TeamUpgradesGui.open(plugin, team, p);
            return;
        }

        if (isWarps) {
            // Slot 53 goes back to the main screen and slot 49 starts adding a warp. Each compass
            // is a warp: left-click teleports to it and right-click deletes it.
            if (slot == 53) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            ItemStack clicked = e.getCurrentItem();
            // Creating and deleting warps needs the same roles as setting the home.
            if (slot == 49 || (e.isRightClick() && clicked != null && clicked.getType() == Material.COMPASS)) {
                if (!service.canManageMembers(p, team)) { send(p, "messages.no-permission"); return; }
            }
            if (slot == 49) {
                // The limit is checked here so the player is not asked for a name that cannot be
                // used. It is checked again in onChatName because the count may change before the
                // name is typed.
                if (team.getWarps().size() >= team.getMaxWarps()) {
                    p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>Max warps reached</red>"));
                    return;
                }
                // The name is asked in chat, as for a team's name; onChatName adds the warp.
                p.closeInventory();
                GuiState.of(p.getUniqueId()).awaitingWarpName = true;
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<green>Type warp name in chat</green>"));
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.7f, 1.5f);
                return;
            }
            // Any other item, and an empty slot, is ignored.
            if (clicked == null || clicked.getType() != Material.COMPASS) return;
            // Each warp's item is named after it.
            TeamWarp warp = team.getWarps().get(PlainTextComponentSerializer.plainText().serialize(clicked.getItemMeta().displayName()));
            // A compass whose name matches no current warp is ignored.
            if (warp == null) return;
            // The right to delete was checked above. The screen is reopened so the deleted warp
            // disappears from it.
            if (e.isRightClick()) {
                team.getWarps().remove(warp.getName());
                service.saveAll();
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>Warp deleted.</red>"));
                TeamWarpsGui.open(plugin, team, p);
                return;
            }
            // The window is closed before the teleport is started.
            p.closeInventory();
            p.teleportAsync(warp.getLocation());
            p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f);
            return;
        }

        // The allies screen handles only its back button here.
        if (isAlly) {
            if (slot == 53) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            return;
        }

        // Slot 26 goes back, slot 11 toggles PvP, slots 12 and 14 lower and raise the member
        // limit, and slot 15 toggles the chat sound.
        if (isSettings) {
            if (slot == 26) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == 11) { // PVP toggle
                if (!service.canManageMembers(p, team)) { send(p, "messages.no-permission"); return; }
                service.setPvp(team, !team.isPvpEnabled());
                send(p, team.isPvpEnabled() ? "messages.pvp.on" : "messages.pvp.off");
                TeamSettingsGui.open(plugin, team, p);
                return;
            }
            if (slot == 12 || slot == 14) { // Max members +/-
                // Only the leader may change the limit, and each click changes it by one.
                if (!service.canLeaderOnly(p, team)) { send(p, "messages.no-permission"); return; }
                int min = plugin.cfg().i("team.max-members-min", 2);
                int max = plugin.cfg().i("team.max-members-max", 50);
                int cur = team.getMaxMembers();
                // The new limit is clamped to the configured range, 2 to 50 by default. At 50,
                // slot 14 gives 51, which is held at 50. At 2, slot 12 gives 1, which is raised to
                // 2.
                int next = cur + (slot == 14 ? 1 : -1);
                if (next < min) next = min;
                if (next > max) next = max;
                team.setMaxMembers(next);
                service.saveAll();
                TeamSettingsGui.open(plugin, team, p);
                return;
            }
            if (slot == 15) { // Toggle chat sound
                if (!service.canManageMembers(p, team)) { send(p, "messages.no-permission"); return; }
                // Flips the team's chat-sound setting, saves it and redraws the screen.
                team.setChatSoundEnabled(!team.isChatSoundEnabled());
                service.saveAll();
                TeamSettingsGui.open(plugin, team, p);
                return;
            }
            return;
        }

        if (isLeaveConfirm) {
            // Slot 15 cancels back to the main screen and slot 11 confirms.
            if (slot == 15) { // Cancel
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            if (slot == 11) { // Confirm
                TeamRole role = team.getMembers().get(p.getUniqueId());
                // When the leader confirms, the whole team is disbanded instead of the leader
                // leaving it. Anyone else leaves, and is told so only when service.leave reports
                // success.
                if (role == TeamRole.LEADER) {
                    service.disband(team);
                    p.closeInventory();
                    p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>Team disbanded.</red>"));
                } else {
                    boolean ok = service.leave(p);
                    p.closeInventory();
                    if (ok) p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>You left the team.</red>"));
                }
                return;
            }
            return;
        }

        if (isMembers) {
            // Slot 53 goes back. Clicking a player head opens the actions screen for that member.
            if (slot == 53) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            // Member head clicked
            ItemStack clicked = e.getCurrentItem();
            if (clicked == null || clicked.getType() != Material.PLAYER_HEAD) return;
            // The member is read from the head's owning player, so a head without an owner is
            // ignored.
            if (!(clicked.getItemMeta() instanceof SkullMeta skull)) return;
            if (skull.getOwningPlayer() == null) return;
            UUID target = skull.getOwningPlayer().getUniqueId();
            // The right to manage members is checked only after a member's head was clicked, so
            // clicks on empty slots send no refusal.
            if (!service.canManageMembers(p, team)) { send(p, "messages.no-permission"); return; }
            // The actions branch below reads its target from the session's selectedMember, not
            // from this click.
            TeamMemberActionsGui.open(plugin, team, p, target);
            open(p);
            return;
        }

        if (isMemberActions) {
            GuiSession s = GuiState.of(p.getUniqueId());
            UUID target = s.selectedMember;
            // Without a selected member, no action on this screen can run.
            if (target == null) return;
            if (slot == 11) { // Kick
                // Checks run in order: the target is not the clicker, the clicker may manage
                // members, and the target is not the leader. Then the kick's result decides
                // whether the kicked message is sent. The member list opens again either way.
                if (p.getUniqueId().equals(target)) {
                    p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<red>You cannot kick yourself.</red>"));
                    return;
                }
                if (!service.canManageMembers(p, team)) { send(p, "messages.no-permission"); return; }
                TeamRole tr = team.getMembers().get(target);
                if (tr == TeamRole.LEADER) { send(p, "messages.members.cannot-kick-leader"); return; }
                if (service.kick(p, target)) {
                    // The name comes from the server's offline player record for the target.
                    send(p, "messages.members.kicked", Map.of("player", Bukkit.getOfflinePlayer(target).getName()));
                }
                TeamMembersGui.open(plugin, team, p);
                return;
            }
            if (slot == 15) { // Promote
                // Promotion is leader-only. The member list reopens whether or not the promotion
                // took place.
                if (!service.canLeaderOnly(p, team)) { send(p, "messages.no-permission"); return; }
                if (service.promoteToCoLeader(p, target)) {
                    send(p, "messages.members.promoted", Map.of("player", Bukkit.getOfflinePlayer(target).getName()));
                }
                TeamMembersGui.open(plugin, team, p);
                return;
            }
            if (slot == 22) { // Stats -> open member stat GUI
               // Opens the stats screen for the target. That screen's slot 53 is handled by the
               // stats branch below.
               TeamMemberStatsGui.open(plugin, p, target);
               return;
            }
            if (slot == 26) { // Back
                TeamMembersGui.open(plugin, team, p);
                return;
            }
        }

        if (isMemberStats) {
            GuiSession s = GuiState.of(p.getUniqueId());
            UUID target = s.selectedMember;
            // Slot 53 returns to the member's actions screen while a member is still selected.
            if (slot == 53) {
                if (target != null) {
                    TeamMemberActionsGui.open(plugin, team, p, target);
                    open(p);
                }
                return;
            }
        }

        if (isBank) {
            // Slot 26 goes back for anyone. Every other slot needs a role above MEMBER.
            if (slot == 26) {
                TeamMainGui.open(plugin, team, p);
                open(p);
                return;
            }
            TeamRole role = team.getMembers().get(p.getUniqueId());
            if (role == null || role == TeamRole.MEMBER) {
                send(p, "messages.no-permission");
                return;
            }
            if (slot == 13) {
                // Slots 13 and 15 close the window and set a flag. onChatName handles the amount
                // typed next, using whatever team the player is in at that time.
                p.closeInventory();
                GuiSession s = GuiState.of(p.getUniqueId());
                s.awaitingBankDeposit = true;
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                        .append(Text.mm("<green>Enter amount to deposit in chat</green>")));
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.7f, 1.5f);
                return;
            }
            if (slot == 15) {
                p.closeInventory();
                GuiSession s = GuiState.of(p.getUniqueId());
                s.awaitingBankWithdraw = true;
                p.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                        .append(Text.mm("<green>Enter amount to withdraw in chat</green>")));
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.7f, 1.5f);
                return;
            }
            return;
        }

        if (isLeaderboard) {
            // Slot 49 closes this screen, and other slots do nothing.
            if (slot == 49) {
                p.closeInventory();
                return;
            }
            return;
        }
    }

    /**
     * LOW priority makes this handler run before listeners at NORMAL and higher, so a prompt's
     * answer is already cancelled when they see it.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onChatName(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        GuiSession s = GuiState.of(player.getUniqueId());
        // Only the first pending prompt is answered, in the order name, deposit, withdraw, warp.
        // Each flag is cleared before its work, so exactly one chat line is taken per prompt.
        if (s.awaitingTeamName) {
            // This event arrives off the main thread. Cancelling keeps the answer out of public
            // chat, and the Bukkit work is moved to the main thread with runTask.
            e.setCancelled(true);
            s.awaitingTeamName = false;
            // The trimmed line is only stored here. It is checked when the create button is
            // pressed.
            s.pendingTeamName = e.getMessage().trim();
            Bukkit.getScheduler().runTask(plugin, () -> {
                TeamCreateGui.open(plugin, service, player);
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
            });
        } else if (s.awaitingBankDeposit) {
            e.setCancelled(true);
            s.awaitingBankDeposit = false;
            String input = e.getMessage().trim();
            double amount;
            try {
                // parseDouble accepts text such as "NaN" and "Infinity", so finiteness is also
                // checked. "12.5" passes, while "abc", "0", "-3" and "NaN" all lead to the invalid
                // amount message.
                amount = Double.parseDouble(input);
                if (!Double.isFinite(amount) || amount <= 0) throw new NumberFormatException();
            } catch (NumberFormatException ex) {
                // Even the error message is sent from the main thread.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Invalid amount</red>")));
                });
                return;
            }
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The team is looked up again on the main thread, so a player who left the team in
                // the meantime deposits nothing.
                Team team = service.teamOf(player);
                if (team == null) return;
                // Vault must be enabled and an Economy provider registered, or nothing is moved.
                if (!plugin.getServer().getPluginManager().isPluginEnabled("Vault")) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Economy not available</red>")));
                    return;
                }
                RegisteredServiceProvider<Economy> reg = plugin.getServer().getServicesManager().getRegistration(Economy.class);
                if (reg == null) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Economy not available</red>")));
                    return;
                }
                Economy econ = reg.getProvider();
                if (econ.getBalance(player) < amount) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Insufficient funds</red>")));
                    return;
                }
                // The player's balance was checked above. The money then leaves the player before
                // it is added to the team, and both changes are saved together.
                econ.withdrawPlayer(player, amount);
                team.deposit(amount);
                service.saveAll();
                player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                        .append(Text.mm("<green>Deposited $" + String.format("%.2f", amount) + "</green>")));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
            });
        } else if (s.awaitingBankWithdraw) {
            e.setCancelled(true);
            s.awaitingBankWithdraw = false;
            String input = e.getMessage().trim();
            double amount;
            try {
                amount = Double.parseDouble(input);
                // The amount is parsed and checked as for a deposit.
                if (!Double.isFinite(amount) || amount <= 0) throw new NumberFormatException();
            } catch (NumberFormatException ex) {
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Invalid amount</red>")));
                });
                return;
            }
            Bukkit.getScheduler().runTask(plugin, () -> {
                Team team = service.teamOf(player);
                if (team == null) return;
                // Here the team balance is checked before the economy lookup, and the team is
                // debited before the player is paid.
                if (team.getBalance() < amount) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Insufficient team balance</red>")));
                    return;
                }
                if (!plugin.getServer().getPluginManager().isPluginEnabled("Vault")) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Economy not available</red>")));
                    return;
                }
                RegisteredServiceProvider<Economy> reg = plugin.getServer().getServicesManager().getRegistration(Economy.class);
                if (reg == null) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                            .append(Text.mm("<red>Economy not available</red>")));
                    return;
                }
                Economy econ = reg.getProvider();
                team.withdraw(amount);
                econ.depositPlayer(player, amount);
                service.saveAll();
                player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", ""))
                        .append(Text.mm("<green>Withdrew $" + String.format("%.2f", amount) + "</green>")));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
            });
        } else if (s.awaitingWarpName) {
            e.setCancelled(true);
            s.awaitingWarpName = false;
            String name = e.getMessage().trim();
            Bukkit.getScheduler().runTask(plugin, () -> {
                Team team = service.teamOf(player);
                if (team == null) return;
                // The first failed check gives the message: the name is empty or not made only of
                // ASCII letters, digits or underscores, the name is already used, or the warp
                // limit is reached. For example, "my warp" fails on the space.
                String refused = !WARP_NAME.matcher(name).matches() ? "<red>Warp names are letters, digits or _.</red>"
                        : team.getWarps().containsKey(name) ? "<red>That warp already exists.</red>"
                        : team.getWarps().size() >= team.getMaxWarps() ? "<red>Max warps reached</red>" : null;
                if (refused != null) {
                    player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + refused));
                    return;
                }
                // The warp is stored under its name at the player's position when the task runs.
                // The warps screen later finds it again by that key.
                team.getWarps().put(name, new TeamWarp(name, player.getLocation()));
                service.saveAll();
                player.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "") + "<green>Warp " + name + " created.</green>"));
                TeamWarpsGui.open(plugin, team, player);
            });
        }
    }
}
