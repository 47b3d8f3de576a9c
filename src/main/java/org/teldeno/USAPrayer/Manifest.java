/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package org.teldeno.USAPrayer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="org.teldeno.USAPrayer.permission.C2D_MESSAGE";
  }
}
