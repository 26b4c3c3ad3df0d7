package com.jalbevik.mobile.sdk;

import java.util.Map;

/**
 * A TPID's interests: the preference the service keeps for one app, whose values are the
 * interests opted in ("true") or out ("false"). It is a JalbeVikPreference, so it travels in the
 * PREFERENCE_CHANGE broadcast like one.
 */
public class JalbeVikInterest extends JalbeVikPreference {

    public JalbeVikInterest(JalbeVikPreference pref) {
        setGlobalOptin(pref.getGlobalOptin());
        setTpid(pref.getTpid());
        getPreferenceValueList().putAll(pref.getPreferenceValueList());
    }

    public Map<String, String> getInterestValueList() {
        return getPreferenceValueList();
    }
}
