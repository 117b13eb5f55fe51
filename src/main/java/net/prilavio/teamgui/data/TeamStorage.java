package net.prilavio.teamgui.data;

import java.util.Collection;

import net.prilavio.teamgui.model.Team;
import net.prilavio.teamgui.service.TeamService;

/** Where TeamService keeps every team. */
public interface TeamStorage {
    void saveAll(Collection<Team> teams);

    /** Registers every stored team with the service. */
    void loadAll(TeamService service);
}
