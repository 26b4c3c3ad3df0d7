// Stand-in for Leanplum's variables callback (the Leanplum service is not reachable here): runs when variables are ready.
package com.leanplum.callbacks;

public abstract class VariablesChangedCallback {

    public abstract void variablesChanged();
}
