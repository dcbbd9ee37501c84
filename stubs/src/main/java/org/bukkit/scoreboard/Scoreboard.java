// Stand-in of the server API: a scoreboard holding teams by name.
package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * A null name registers a team here, where Bukkit throws IllegalArgumentException.
     */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team " + name + " already exists");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Collection<Team> getTeams() {
        return List.copyOf(teams.values());
    }

    void remove(Team team) {
        teams.remove(team.getName());
    }
}
