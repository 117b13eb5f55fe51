/*
 * Keeps pending alliance requests in memory, in lists keyed by the receiving team's id. A list is
 * created on the first request and its key is dropped once its last request is removed.
 * getRequests returns the stored list itself, or an immutable empty list.
 */
package net.prilavio.teamgui.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.prilavio.teamgui.model.AllyRequest;

public class AllyService {

    private final Map<UUID, List<AllyRequest>> requests = new HashMap<>();

    public void sendRequest(AllyRequest request) {
        requests.computeIfAbsent(request.getToTeam(), k -> new ArrayList<>()).add(request);
    }

    public List<AllyRequest> getRequests(UUID teamId) {
        return requests.getOrDefault(teamId, Collections.emptyList());
    }

    public void removeRequest(AllyRequest request) {
        List<AllyRequest> list = requests.get(request.getToTeam());
        if (list != null) {
            list.remove(request);
            if (list.isEmpty()) requests.remove(request.getToTeam());
        }
    }
}
