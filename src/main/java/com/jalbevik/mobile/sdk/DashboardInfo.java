/*
 * Immutable holder of the six dashboard counts; JSONResponseConverter builds it from the dashboard
 * response.
 */
package com.jalbevik.mobile.sdk;

import java.io.Serializable;

/**
 * The counts the dashboard shows: this device's opt-outs and interests, everyone's, and the
 * participating companies and ad networks.
 */
public class DashboardInfo implements Serializable {

    private final int optouts;
    private final int optoutsAll;
    private final int interests;
    private final int interestsAll;
    private final int participatingCompanies;
    private final int adNetworks;

    /**
     * Arguments follow the field order read in createDashBoardInfoFromJSON; swapping two of these
     * int parameters still compiles, so callers must keep this order.
     */
    public DashboardInfo(int optouts, int optoutsAll, int interests, int interestsAll,
                         int participatingCompanies, int adNetworks) {
        this.optouts = optouts;
        this.optoutsAll = optoutsAll;
        this.interests = interests;
        this.interestsAll = interestsAll;
        this.participatingCompanies = participatingCompanies;
        this.adNetworks = adNetworks;
    }

    public int getOptouts() {
        return optouts;
    }

    public int getOptoutsAll() {
        return optoutsAll;
    }

    public int getInterests() {
        return interests;
    }

    public int getInterestsAll() {
        return interestsAll;
    }
}
