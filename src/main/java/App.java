import java.io.InputStream;

/**
 * Application-wide services the game's parts call.
 */
final class App {

    static void handleException(Exception e, int code) {
        System.err.println("error " + code + ": " + e);
    }

    /** Returns the class-path resource "/" + name, or null when there is none. */
    static InputStream openResource(String name) {
        return App.class.getResourceAsStream("/" + name);
    }
}
