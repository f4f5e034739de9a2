// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor:
// turns a request of the MDDB viewer into the command its CMDNAME names (a command a table link
// stored, a query, scroll or selector command, or a registered command such as SDD<ordinal>,
// show detail) and runs commands on the table's model.
package com.ralnoro.servlet.beans.mddbtable;

import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDScrollCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDSelectorCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;
import com.ralnoro.servlet.util.CommandDefinition;
import com.ralnoro.servlet.util.CommandProcessorInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MDCommandProcessor implements CommandProcessorInterface {
    private MDTable table;
    private final Map<String, MDTableCommand> stored = new HashMap<>();
    private final Map<String, Class<?>> registered = new LinkedHashMap<>();

    public MDCommandProcessor() {
        registered.put("SDD", MDShowDetailDataCommand.class);
    }

    /** The table whose model the commands work on (set by MDTable.setCommandProcessor). */
    public void setTable(MDTable table) { this.table = table; }

    public synchronized void addStoredCommand(MDTable table, MDTableCommand command) {
        stored.put(command.getName(), command);
    }

    /** Forgets the stored commands (a table does so before it writes its links anew). */
    public synchronized void clearStoredCommands() { stored.clear(); }

    public void registerCommand(CommandDefinition definition) throws ClassNotFoundException {
        registered.put(definition.getName(), Class.forName(definition.getClassName()));
    }

    public void unregisterCommand(String name) { registered.remove(name); }

    /** The command the request's CMDNAME names, or null. */
    public synchronized Object processCommand(HttpServletRequest request, HttpServletResponse response) {
        String name = request.getParameter("CMDNAME");
        if (name == null || name.length() == 0) return null;
        if (stored.containsKey(name)) return stored.get(name);
        Map<String, String[]> params = new HashMap<>(request.getParameterMap());
        if (name.startsWith("MDQUERY")) return new MDQueryCommand(params);
        if (name.equals("MDSCROLL")) return new MDScrollCommand(params);
        MDSelectorCommand selector = MDSelectorCommand.forName(name, params);
        if (selector != null) return selector;
        for (Map.Entry<String, Class<?>> e : registered.entrySet()) {
            if (name.startsWith(e.getKey())) {
                try {
                    MDShowDetailDataCommand c = (MDShowDetailDataCommand) e.getValue().getDeclaredConstructor().newInstance();
                    c.setDataCell(table, Integer.parseInt(name.substring(e.getKey().length())));
                    return c;
                } catch (ReflectiveOperationException | NumberFormatException x) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Runs a command on the table; target is the page's writer (or page context for an export). */
    public void executeCommand(MDTableCommandInterface command, Object target) throws Exception {
        if (command instanceof MDTableCommand) ((MDTableCommand) command).execute(table, target);
    }
}
