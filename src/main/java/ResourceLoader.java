import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads game data from the class path.
 */
final class ResourceLoader {

    /**
     * Format: a big-endian int count, then that many big-endian ints.
     */
    static int[] readIntArray(String path) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) throw new IOException("resource not found: " + path);
        DataInputStream stream = new DataInputStream(in);
        try {
            int[] values = new int[stream.readInt()];
            for (int i = 0; i < values.length; i++) values[i] = stream.readInt();
            return values;
        } finally {
            stream.close();
        }
    }
}
