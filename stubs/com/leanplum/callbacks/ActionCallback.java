// Stand-in for Leanplum's action callback (the Leanplum service is not reachable here): answers a triggered action.
package com.leanplum.callbacks;

import com.leanplum.ActionContext;

public abstract class ActionCallback {

    public abstract boolean onResponse(ActionContext context);
}
