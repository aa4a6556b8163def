/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package at.innsbruck.tourism;

final public class Manifest {
    final public static class permission {
        final public static String C2D_MESSAGE = "at.innsbruck.tourism.permission.C2D_MESSAGE";
    }
}
