// Stand-in of the server API: a team of entries with its options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Team {
    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { ALWAYS, NEVER }

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public OptionStatus getOption(Option option) {
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public Set<String> getEntries() {
        return Set.copyOf(entries);
    }

    /**
     * The team's methods keep working after this, where Bukkit throws IllegalStateException on an
     * unregistered team.
     */
    public void unregister() {
        board.remove(this);
    }
}
