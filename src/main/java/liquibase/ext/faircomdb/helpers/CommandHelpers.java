package liquibase.ext.faircomdb.helpers;

import java.util.HashMap;
import java.util.Map;

import liquibase.Liquibase;
import liquibase.Scope;
import liquibase.command.CommandScope;

public class CommandHelpers {
    /**
     * Cached by command name only, so a later call with the same name but different arguments gets
     * the first answer. The map is static and unsynchronized.
     */
    private static Map<String,Boolean> isExecutingCommand = new HashMap<>();

    /**
     * Check if the command is the one being run along with the arguments supplied.
     * The result is cached per command name.
     *
     * @param command - command being executed
     * @param arguments - required arguments for the given command
     * @return {@code true} if all required arguments are supplied else {@code false}
     */
    public static Boolean isExecutingCommand(String command, String[] arguments) {
        if (!isExecutingCommand.containsKey(command)) {
            try {
                CommandScope cs = new CommandScope(command);
                //  Do the arguments supplied by the user check out?
                for (String argument : arguments) {
                    if (cs.getArgumentValue(cs.getCommand().getArgument(argument)) == null) {
                        // A missing required argument is signalled by throwing, so the catch below
                        // records false. A failure while building the CommandScope also ends up
                        // false.
                        throw new Exception("");
                    }
                }
                Scope.getCurrentScope().getLog(Liquibase.class).fine(
                        "isExecutingCommand " + command + " is true");
                isExecutingCommand.put(command, true);
            } catch (Exception e) {
                //  Catch here, and return false
                Scope.getCurrentScope().getLog(Liquibase.class).fine(
                        "isExecutingCommand " + command + " is false");
                isExecutingCommand.put(command, false);
            }
        }
        return isExecutingCommand.get(command);
    }
}
