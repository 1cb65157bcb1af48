// Stand-in for the AdColony SDK's AdColonyZone: the zone an unfilled request names; it carries
// nothing the app reads.
package com.adcolony.sdk;

public class AdColonyZone {

    AdColonyZone() {
    }
}
