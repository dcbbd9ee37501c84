// Stand-in of the server API: a command that a plug-in declares in plugin.yml.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private TabExecutor executor;
    private TabExecutor completer;

    public void setExecutor(TabExecutor value) {
        executor = value;
    }

    public void setTabCompleter(TabExecutor value) {
        completer = value;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        // Ignores a false result, where Bukkit would send the command's usage.
        executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
