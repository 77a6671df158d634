/*
 * Holds permission name strings as constants in a nested permission class, with no logic.
 */
package com.master.keywifi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.master.keywifi.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE ="info.androidhive.googlemapsv2.permission.MAPS_RECEIVE";

}
}
