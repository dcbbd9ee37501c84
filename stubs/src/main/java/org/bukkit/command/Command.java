// Stand-in of the server API: a command, which the plug-in only receives.
package org.bukkit.command;

public class Command {
}
