package tormetia.com.yoyolaundry.Utils;

/**
 * The laundry backend's base URL. The system property "yoyolaundry.api" sets it; by default it
 * points at the backend stand-in on this machine.
 */
public class APIURL {
    public static String URl = System.getProperty("yoyolaundry.api", "http://localhost:8089/");
}
