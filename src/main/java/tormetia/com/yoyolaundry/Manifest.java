/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package tormetia.com.yoyolaundry;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tormetia.com.yoyolaundry.permission.C2D_MESSAGE";
    }
}
