// Stand-in for Leanplum's action arguments (the Leanplum service is not reachable here): each argument's default value.
package com.leanplum;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionArgs {

    final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

    public ActionArgs with(String name, Object defaultValue) {
        defaults.put(name, defaultValue);
        return this;
    }

    /** The value is a file name, looked up in the app's Leanplum directories by the caller. */
    public ActionArgs withFile(String name, String defaultFilename) {
        return with(name, defaultFilename);
    }

    /** The value is an ARGB colour. */
    public ActionArgs withColor(String name, int defaultArgb) {
        return with(name, defaultArgb);
    }

    /** The value is the name of a defined action, run by ActionContext.runActionNamed. */
    public ActionArgs withAction(String name, String defaultActionName) {
        return with(name, defaultActionName);
    }
}
