// Stand-in for Leanplum's action context (the Leanplum service is not reachable here): the values one trigger of an
// action carries, read by argument name.
package com.leanplum;

import java.util.Map;

public class ActionContext {

    private final String actionName;
    private final Map<String, Object> values;

    ActionContext(String actionName, Map<String, Object> values) {
        this.actionName = actionName;
        this.values = values;
    }

    public String stringNamed(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    /** Push data carries text: "0x"/"#" hex and whole numbers decode as Long, others parse as Double. */
    public Number numberNamed(String name) {
        Object value = values.get(name);
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        try {
            return Long.decode(value.toString());
        } catch (NumberFormatException e) {
            return Double.valueOf(value.toString());
        }
    }

    public boolean booleanNamed(String name) {
        Object value = values.get(name);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** Runs the defined action whose name the argument holds, with that action's defaults. */
    public void runActionNamed(String name) {
        String action = stringNamed(name);
        if (action != null) {
            Leanplum.runAction(action, null);
        }
    }

    public void runTrackedActionNamed(String name) {
        Leanplum.track(actionName + " " + name);
        runActionNamed(name);
    }

    public void muteFutureMessagesOfSameKind() {
        Leanplum.mute(actionName);
    }
}
