// Stand-in for the AdColony SDK's AdColonyAppOptions: holds the user ID, which nothing here reads.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String userId;

    public AdColonyAppOptions() {
    }

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }
}
