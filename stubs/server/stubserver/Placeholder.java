package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the replacement of the app's server for local runs and tests: the placeholder images it serves for the
 * image names in its data file, each a small PNG of one colour taken from the name.
 */
final class Placeholder {
    private static final int SIZE = 96;
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private Placeholder() {
    }

    static byte[] png(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        byte r = (byte) (64 + ((h >>> 24) & 0x9F)), g = (byte) (64 + ((h >>> 12) & 0x9F)), b = (byte) (64 + (h & 0x9F));
        byte[] rows = new byte[SIZE * (1 + 3 * SIZE)];
        int i = 0;
        for (int y = 0; y < SIZE; y++) {
            rows[i++] = 0;
            for (int x = 0; x < SIZE; x++) {
                rows[i++] = r;
                rows[i++] = g;
                rows[i++] = b;
            }
        }
        try {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
                z.write(rows);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(SIGNATURE);
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
