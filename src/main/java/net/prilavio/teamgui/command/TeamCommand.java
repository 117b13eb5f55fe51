/*
 * Runs the /team command on a Bukkit server by sending the first argument to one branch per
 * subcommand, with player and team checks placed so each branch can assume what it needs. Reload
 * and admin run first, before the player check, so the console can reload. Every later branch
 * needs a player with team.use, and every branch after "chat" also needs the player's team. Most
 * branches check rights, then call TeamService to change state, then send a configured message and
 * a sound. Team home uses a repeating scheduler task whose state lives in two per-player
 * collections on this instance.
 */
package net.prilavio.teamgui.command;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.title.Title;
import net.milkbowl.vault.economy.Economy;
import net.prilavio.teamgui.TeamGUIPlugin;
import net.prilavio.teamgui.gui.TeamCreateGui;
import net.prilavio.teamgui.gui.TeamLeaderboardGui;
import net.prilavio.teamgui.gui.TeamMainGui;
import net.prilavio.teamgui.listener.TeamChatListener;
import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.model.TeamRole;
import net.prilavio.teamgui.service.TeamService;
import net.prilavio.teamgui.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One instance serves all players, so the two home-teleport collections below hold state across
 * separate command calls.
 */
public final class TeamCommand implements CommandExecutor {

  private final TeamGUIPlugin plugin;
  private final TeamService service;
  private final TeamChatListener teamChat;

  /**
   * Time in epoch milliseconds of each player's last accepted /team home, used to ignore repeats
   * that come within 1200 ms.
   */
  private final Map<UUID, Long> homeCooldown = new ConcurrentHashMap<>();
  /**
   * Players with a running home countdown; add returning false is how a second countdown for the
   * same player is refused.
   */
  private final Set<UUID> homeActive = ConcurrentHashMap.newKeySet();

  public TeamCommand(TeamGUIPlugin plugin, TeamService service, TeamChatListener teamChat) {
    this.plugin = plugin;
    this.service = service;
    this.teamChat = teamChat;
  }

  /**
   * Reads the message text from config, passing a red "Missing message" text as the default
   * argument, and renders it with Text.mm.
   */
  private Component msg(String path) {
    return Text.mm(plugin.cfg().str(path, "<red>Missing message</red>"));
  }

  /**
   * Same lookup, with a placeholder map given to Text.mm, e.g. Map.of("team", name) for messages
   * that reference a team.
   */
  private Component msg(String path, Map<String, String> ph) {
    return Text.mm(plugin.cfg().str(path, "<red>Missing message</red>"), ph);
  }

  /**
   * Renders the configured messages.prefix and appends the message, so every reply sent through
   * here carries the same prefix.
   */
  private void send(CommandSender sender, Component c) {
    sender.sendMessage(Text.mm(plugin.cfg().str("messages.prefix", "")).append(c));
  }

  /**
   * Counts down once per second, then teleports the player to the team home. With seconds = 3, run
   * fires at ticks 0, 20 and 40 showing 3, 2 and 1, and at tick 60 sec is 0 and the teleport
   * happens. With seconds = 0 it teleports on the first run.
   */
  private void teleportHomeCountdown(Player player, Team team) {
    int seconds = plugin.cfg().i("team.home.countdown-seconds", 3);
    boolean cancelOnMove = plugin.cfg().b("team.home.cancel-on-move", true);

    // The add both checks and marks the player, so a repeated /team home during a countdown does
    // nothing and sends no message.
    if (!homeActive.add(player.getUniqueId())) return;

    // Snapshot of the start position for the move check; the clone keeps it separate from the
    // returned Location object.
    Location start = player.getLocation().clone();

    new BukkitRunnable() {
      // Countdown value kept inside this task, so each player's countdown has its own counter.
      int sec = seconds;

      @Override
      public void run() {
        // Removing the marker when the player goes offline lets them start a new countdown after
        // rejoining.
        if (!player.isOnline()) {
          homeActive.remove(player.getUniqueId());
          cancel();
          return;
        }

        // Compares exact coordinates, so any change in position cancels, even a tiny one. Yaw and
        // pitch are not compared, so looking around does not cancel. Worlds are compared by
        // reference.
        if (cancelOnMove) {
          Location now = player.getLocation();
          if (now.getWorld() != start.getWorld()
                  || now.getX() != start.getX()
                  || now.getY() != start.getY()
                  || now.getZ() != start.getZ()) {
            homeActive.remove(player.getUniqueId());
            cancel();
            send(player, msg("messages.home.cancelled"));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.6f, 1.2f);
            return;
          }
        }

        // The marker is cleared and the task cancelled before the teleport, so the player can
        // start another countdown right away. The home is read now, not when the countdown began.
        if (sec <= 0) {
          homeActive.remove(player.getUniqueId());
          cancel();

          player.teleportAsync(team.getHome());

          player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f);
          send(player, msg("messages.home.teleported"));
          return;
        }

        // The title stays for one second with no fade-in, which matches the 20-tick period, so
        // each second's title replaces the last one.
        player.showTitle(Title.title(
                Text.mm("<gradient:#00ffcc:#0066ff>ᴛᴇʟᴇᴘᴏʀᴛɪɴɢ</gradient>"),
                Text.mm("<gray>ɪɴ</gray> <yellow>" + sec + "</yellow> <gray>sᴇᴄ...</gray>"),
                Title.Times.times(Duration.ZERO, Duration.ofSeconds(1), Duration.ofMillis(150))
        ));
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.35f, 1.7f);

        // Decremented after display, so the shown numbers run from seconds down to 1.
        sec--;
      }
    }.runTaskTimer(plugin, 0L, 20L);
  }

  /**
   * Returns true on every path, so Bukkit never prints the command's usage text; all errors are
   * reported by messages here.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Matches only when "reload" is the sole argument; it needs team.admin but not a player, so
    // the console can use it.
    if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
      if (!sender.hasPermission("team.admin")) {
        send(sender, Text.mm("<red>No permission.</red>"));
        return true;
      }
      plugin.reloadPlugin();
      send(sender, Text.mm("<green>Reloaded.</green>"));
      return true;
    }

    // Needs at least two arguments, so "/team admin" alone falls through to the player subcommands
    // below.
    if (args.length >= 2 && args[0].equalsIgnoreCase("admin")) {
      if (!sender.hasPermission("team.admin")) {
        send(sender, Text.mm("<red>No permission.</red>"));
        return true;
      }

      if (!(sender instanceof Player player)) {
        send(sender, msg("messages.only-player"));
        return true;
      }

      // Locale.ROOT keeps lower-casing the same on every server locale, so "ECHEST" always matches
      // "echest".
      String adminSub = args[1].toLowerCase(Locale.ROOT);

      if (adminSub.equals("echest") || adminSub.equals("ec")) {
        if (args.length < 3) {
          send(player, Text.mm("<red>Usage: /team admin echest <teamname></red>"));
          return true;
        }

        String teamName = args[2];
        Team targetTeam = service.teamByName(teamName);

        if (targetTeam == null) {
          send(player, Text.mm("<red>Team not found: " + teamName + "</red>"));
          return true;
        }

        // Opens the target team's own storage inventory for the admin, so changes go into that
        // team's chest.
        player.openInventory(targetTeam.getEchest());
        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 0.6f, 1.2f);
        send(player, Text.mm("<green>Opened echest for team: <yellow>" + targetTeam.getName() + "</yellow></green>"));
        return true;
      }

      send(player, Text.mm("<red>Unknown admin command. Available: echest</red>"));
      return true;
    }

    // Every branch below needs a player sender with team.use.
    if (!(sender instanceof Player player)) {
      send(sender, msg("messages.only-player"));
      return true;
    }

    if (!player.hasPermission("team.use")) {
      send(player, msg("messages.no-permission"));
      return true;
    }

    // With no arguments the player sees the create GUI when teamless, otherwise the main GUI for
    // their team.
    if (args.length == 0) {
      if (!service.hasTeam(player)) {
        TeamCreateGui.open(plugin, service, player);
      } else {
        TeamMainGui.open(plugin, service.teamOf(player), player);
      }
      return true;
    }

    String sub = args[0].toLowerCase(Locale.ROOT);

    // Help text is fixed here rather than read from config; the admin section is shown only to
    // holders of team.admin.
    if (sub.equals("help") || sub.equals("?")) {
      send(player, Text.mm("<gradient:#00d4ff:#0099ff>ᴛᴇᴀᴍ ᴄᴏᴍᴍᴀɴᴅs</gradient>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team</yellow> <gray>- Open team GUI</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team create [name]</yellow> <gray>- Create team</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team c</yellow> <gray>- Toggle team chat</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team h</yellow> <gray>- Teleport home</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team sh</yellow> <gray>- Set home</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team i <player></yellow> <gray>- Invite player</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team join</yellow> <gray>- Accept invite</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team l</yellow> <gray>- Leave team</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team lb</yellow> <gray>- Leaderboard</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team echest</yellow> <gray>- Team storage</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team deposit <amount></yellow> <gray>- Deposit money</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team withdraw <amount></yellow> <gray>- Withdraw money</gray>"));
      send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team ally <request/accept/deny/remove> <team></yellow>"));

      if (player.hasPermission("team.admin")) {
        send(player, Text.mm(""));
        send(player, Text.mm("<gradient:#ff0000:#ff6600>ᴀᴅᴍɪɴ ᴄᴏᴍᴍᴀɴᴅs</gradient>"));
        send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team admin echest <team></yellow> <gray>- Access team echest</gray>"));
        send(player, Text.mm("<dark_gray>▪</dark_gray> <yellow>/team reload</yellow> <gray>- Reload config</gray>"));
      }

      return true;
    }

    // Aliases are mapped to full subcommand names before dispatch, so each branch below checks
    // only the full name. No alias maps onto another alias, so the order of these lines does not
    // matter.
    if (sub.equals("c")) sub = "chat";
    if (sub.equals("h")) sub = "home";
    if (sub.equals("sh")) sub = "sethome";
    if (sub.equals("i")) sub = "invite";
    if (sub.equals("l")) sub = "leave";
    if (sub.equals("d")) sub = "disband";
    if (sub.equals("lb") || sub.equals("top")) sub = "leaderboard";
    if (sub.equals("ec") || sub.equals("ender")) sub = "echest";

    if (sub.equals("gui") || sub.equals("menu")) {
      if (!service.hasTeam(player)) {
        TeamCreateGui.open(plugin, service, player);
      } else {
        TeamMainGui.open(plugin, service.teamOf(player), player);
      }
      return true;
    }

    // acceptInvite returns false when no valid invite exists; after success teamOf gives the team
    // just joined, which is then opened in the GUI.
    if (sub.equals("join")) {
      if (!service.acceptInvite(player)) {
        send(player, msg("messages.invite.no-valid"));
        return true;
      }

      Team joined = service.teamOf(player);
      send(player, msg("messages.invite.joined", Map.of("team", joined.getName())));
      player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);
      TeamMainGui.open(plugin, joined, player);
      return true;
    }

    // Checks run in this order: already in a team, no name (opens the GUI), name validity, name
    // taken. Only args[1] is used, so "/team create Red Wolves" creates "Red".
    if (sub.equals("create")) {
      if (service.hasTeam(player)) {
        send(player, msg("messages.team.already-in-team"));
        return true;
      }

      if (args.length < 2) {
        TeamCreateGui.open(plugin, service, player);
        return true;
      }

      String name = args[1];

      if (!service.isValidTeamName(name)) {
        // The min and max lengths from the service fill the invalid-name message, so the text
        // follows whatever limits the service applies.
        send(player, msg("messages.team.name-invalid", Map.of(
                "min", String.valueOf(service.nameMinLen()),
                "max", String.valueOf(service.nameMaxLen())
        )));
        return true;
      }

      if (service.isNameTaken(name)) {
        send(player, msg("messages.team.name-taken"));
        return true;
      }

      Team t = service.createTeam(player, name);
      send(player, msg("messages.team.created", Map.of("team", t.getName())));
      TeamMainGui.open(plugin, t, player);
      return true;
    }

    // Handled before the team lookup so it can send its own not-in-team message.
    if (sub.equals("chat")) {
      if (!service.hasTeam(player)) {
        send(player, msg("messages.team.not-in-team"));
        return true;
      }

      if (args.length >= 2) {
        // Joins the words after the subcommand with single spaces: "/team c hi all" sends "hi all"
        // once and leaves the toggle unchanged.
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        teamChat.sendTeamChat(player, message);
        return true;
      }

      // With no text, flips the toggle; the new value picks the on or off message.
      boolean now = !teamChat.isToggled(player.getUniqueId());
      teamChat.setToggled(player.getUniqueId(), now);
      send(player, msg(now ? "messages.chat.toggled-on" : "messages.chat.toggled-off"));
      player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
      return true;
    }

    // Every subcommand from here on needs a team, so an unknown subcommand from a teamless player
    // also gets the not-in-team message.
    Team team = service.teamOf(player);
    if (team == null) {
      send(player, msg("messages.team.not-in-team"));
      return true;
    }

    // Needs both the team.invite node and the in-team right from canManageMembers. A missing name
    // or an offline target ends silently.
    if (sub.equals("invite")) {
      if (!player.hasPermission("team.invite")) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (!service.canManageMembers(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (args.length < 2) return true;

      // getPlayerExact needs the full name of an online player; partial names give null.
      Player target = Bukkit.getPlayerExact(args[1]);
      if (target == null) return true;

      if (service.hasTeam(target)) {
        send(player, Text.mm("<red>That player is already in a team.</red>"));
        return true;
      }

      // Only one pending invite per target, whichever team sent it.
      if (service.hasActiveInvite(target.getUniqueId())) {
        send(player, msg("messages.invite.already-pending", Map.of("player", target.getName())));
        return true;
      }

      // The invite is stored before the message is sent, so the /team join click finds it.
      service.createInvite(team, target, player.getUniqueId());

      // Click and hover are set on the whole three-line component, so a click anywhere on it runs
      // /team join as the target.
      Component m = Component.empty()
              .append(msg("messages.invite.received-line1"))
              .append(Component.newline())
              .append(msg("messages.invite.received-line2", Map.of("team", team.getName())))
              .append(Component.newline())
              .append(msg("messages.invite.received-line3", Map.of("seconds", String.valueOf(service.inviteExpireSeconds()))))
              .clickEvent(ClickEvent.runCommand("/team join"))
              .hoverEvent(HoverEvent.showText(Text.mm("<green>Click to join</green>")));

      target.sendMessage(m);
      target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.35f);
      send(player, msg("messages.invite.sent", Map.of("player", target.getName())));
      return true;
    }

    // Home needs team.home and a set home. The 1200 ms throttle comes before the countdown guard:
    // a repeat at 800 ms is dropped without updating the time, while one at 1300 ms updates the
    // time and then stops at the homeActive check.
    if (sub.equals("home")) {
      if (!player.hasPermission("team.home")) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (team.getHome() == null) {
        send(player, msg("messages.home.not-set"));
        return true;
      }

      long now = System.currentTimeMillis();
      long last = homeCooldown.getOrDefault(player.getUniqueId(), 0L);
      if (now - last < 1200L) return true;
      homeCooldown.put(player.getUniqueId(), now);

      teleportHomeCountdown(player, team);
      return true;
    }

    // Saves the player's current location as home, gated like pvp by a permission node plus
    // canManageMembers.
    if (sub.equals("sethome")) {
      if (!player.hasPermission("team.home")) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (!service.canManageMembers(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      service.setHome(team, player.getLocation());
      send(player, msg("messages.home.set"));
      return true;
    }

    if (sub.equals("pvp")) {
      if (!player.hasPermission("team.pvp")) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (!service.canManageMembers(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      // With no argument, pvp flips. The message reads the state back after setPvp.
      if (args.length < 2) {
        service.setPvp(team, !team.isPvpEnabled());
        send(player, msg(team.isPvpEnabled() ? "messages.pvp.on" : "messages.pvp.off"));
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.6f, 1.25f);
        return true;
      }

      boolean on = args[1].equalsIgnoreCase("on");
      service.setPvp(team, on);
      send(player, msg(on ? "messages.pvp.on" : "messages.pvp.off"));
      player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.6f, 1.25f);
      return true;
    }

    // canLeaderOnly is true for the leader, who is sent to disband instead. A message is sent only
    // when leave reports success.
    if (sub.equals("leave")) {
      if (service.canLeaderOnly(player, team)) {
        send(player, Text.mm("<red>Leader must use /team disband.</red>"));
        return true;
      }
      if (service.leave(player)) send(player, Text.mm("<red>You left the team.</red>"));
      return true;
    }

    // Leader only; the team is disbanded at once with no confirmation step.
    if (sub.equals("disband")) {
      if (!service.canLeaderOnly(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      service.disband(team);
      send(player, Text.mm("<red>Team disbanded.</red>"));
      return true;
    }

    // Leader only. It stops silently for a missing name, an offline target, a non-member or the
    // leader. Otherwise it writes MEMBER through team.getMembers() and calls saveAll.
    if (sub.equals("demote")) {
      if (!service.canLeaderOnly(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (args.length < 2) return true;

      Player target = Bukkit.getPlayerExact(args[1]);
      if (target == null) return true;

      TeamRole r = team.getMembers().get(target.getUniqueId());
      if (r == null) return true;
      if (r == TeamRole.LEADER) return true;

      team.getMembers().put(target.getUniqueId(), TeamRole.MEMBER);
      service.saveAll();
      send(player, Text.mm("<green>Demoted:</green> <yellow>" + target.getName() + "</yellow>"));
      return true;
    }

    // After alias mapping only "leaderboard" reaches here; it opens the GUI for any team member.
    if (sub.equals("leaderboard") || sub.equals("lb") || sub.equals("top")) {
      TeamLeaderboardGui.open(plugin, service, player);
      player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 0.6f, 1.2f);
      return true;
    }

    // Needs team.echest and a role other than MEMBER; a missing role entry is refused too.
    if (sub.equals("echest")) {
      if (!player.hasPermission("team.echest")) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      TeamRole role = team.getMembers().get(player.getUniqueId());
      if (role == null || role == TeamRole.MEMBER) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      player.openInventory(team.getEchest());
      player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 0.6f, 1.2f);
      return true;
    }

    // Needs team.ally and canManageMembers. "send" is accepted as "request". A false result from
    // the service sends nothing, and an unknown action ends silently after the team lookup.
    if (sub.equals("ally")) {
      if (!player.hasPermission("team.ally")) {
        send(player, msg("messages.no-permission"));
        return true;
      }
      if (!service.canManageMembers(player, team)) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      if (args.length < 2) {
        send(player, Text.mm("<red>Usage: /team ally <request/accept/deny/remove> <team></red>"));
        return true;
      }

      String act = args[1].toLowerCase(Locale.ROOT);
      if (act.equals("send")) act = "request";

      if (args.length < 3) {
        send(player, Text.mm("<red>Usage: /team ally " + act + " <team></red>"));
        return true;
      }

      // The team name is looked up before the action is chosen, so an unknown team is reported for
      // every action.
      Team other = service.teamByName(args[2]);
      if (other == null) {
        send(player, Text.mm("<red>Team not found: " + args[2] + "</red>"));
        return true;
      }

      if (act.equals("request")) {
        if (service.requestAlly(team, other)) {
          send(player, msg("messages.ally.requested", Map.of("team", other.getName())));
          player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
        }
        return true;
      }

      if (act.equals("accept")) {
        if (service.acceptAlly(team, other)) {
          send(player, msg("messages.ally.accepted", Map.of("team", other.getName())));
          player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
        }
        return true;
      }

      if (act.equals("deny")) {
        if (service.denyAlly(team, other)) {
          send(player, msg("messages.ally.denied", Map.of("team", other.getName())));
          player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.6f, 1.0f);
        }
        return true;
      }

      if (act.equals("remove")) {
        if (service.removeAlly(team, other)) {
          send(player, msg("messages.ally.removed", Map.of("team", other.getName())));
          player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 0.7f, 1.0f);
        }
        return true;
      }

      return true;
    }

    // Order: usage, role, amount, economy present, funds, then the player is charged before the
    // team is credited, and saveAll persists the balance.
    if (sub.equals("deposit")) {
      if (args.length < 2) {
        send(player, Text.mm("<red>Usage: /team deposit <amount></red>"));
        return true;
      }

      TeamRole role = team.getMembers().get(player.getUniqueId());
      if (role == null || role == TeamRole.MEMBER) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      double amount;
      try {
        amount = Double.parseDouble(args[1]);
        // also rejects NaN
        if (!(amount > 0)) throw new NumberFormatException();
      } catch (NumberFormatException e) {
        send(player, Text.mm("<red>Invalid amount</red>"));
        return true;
      }

      // Vault is looked up on each call rather than cached, so the command follows the economy
      // plugin being enabled or disabled while running.
      if (!plugin.getServer().getPluginManager().isPluginEnabled("Vault")) {
        send(player, Text.mm("<red>Economy not available</red>"));
        return true;
      }

      RegisteredServiceProvider<Economy> reg =
              plugin.getServer().getServicesManager().getRegistration(Economy.class);
      if (reg == null) {
        send(player, Text.mm("<red>Economy not available</red>"));
        return true;
      }

      Economy econ = reg.getProvider();
      if (econ.getBalance(player) < amount) {
        send(player, Text.mm("<red>Insufficient funds</red>"));
        return true;
      }

      econ.withdrawPlayer(player, amount);
      team.deposit(amount);
      service.saveAll();
      // Shown with two decimals, e.g. an amount of 12.5 prints as $12.50.
      send(player, Text.mm("<green>Deposited $" + String.format("%.2f", amount) + "</green>"));
      player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
      return true;
    }

    // Same role and amount checks as deposit, but the team balance is checked before the economy,
    // so an overdraw is reported even when Vault is missing. The team is debited before the player
    // is credited.
    if (sub.equals("withdraw")) {
      if (args.length < 2) {
        send(player, Text.mm("<red>Usage: /team withdraw <amount></red>"));
        return true;
      }

      TeamRole role = team.getMembers().get(player.getUniqueId());
      if (role == null || role == TeamRole.MEMBER) {
        send(player, msg("messages.no-permission"));
        return true;
      }

      double amount;
      try {
        amount = Double.parseDouble(args[1]);
        // also rejects NaN
        if (!(amount > 0)) throw new NumberFormatException();
      } catch (NumberFormatException e) {
        send(player, Text.mm("<red>Invalid amount</red>"));
        return true;
      }

      if (team.getBalance() < amount) {
        send(player, Text.mm("<red>Insufficient team balance</red>"));
        return true;
      }

      if (!plugin.getServer().getPluginManager().isPluginEnabled("Vault")) {
        send(player, Text.mm("<red>Economy not available</red>"));
        return true;
      }

      RegisteredServiceProvider<Economy> reg =
              plugin.getServer().getServicesManager().getRegistration(Economy.class);
      if (reg == null) {
        send(player, Text.mm("<red>Economy not available</red>"));
        return true;
      }

      Economy econ = reg.getProvider();
      team.withdraw(amount);
      econ.depositPlayer(player, amount);
      service.saveAll();
      send(player, Text.mm("<green>Withdrew $" + String.format("%.2f", amount) + "</green>"));
      player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
      return true;
    }

    return true;
  }
}
