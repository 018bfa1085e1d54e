// The stand-in game server (stubs/server): not part of the client program.
// Wire codec: the client's protobuf-like format, restricted to wire types 0 (varint) and 2 (bytes).
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Wire {
    private Wire() {}

    /** Message builder; writes only wire types 0 and 2, never 1 or 5. */
    static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        private void raw(long v) {
            while ((v & ~0x7FL) != 0) {
                buf.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            buf.write((int) v);
        }

        private void tag(int field, int wire) { raw(((long) field << 3) | wire); }

        /** int32/enum: negative values sign-extended to 10 bytes, as CodedOutputWriter.writeInt32. */
        Out i32(int field, int v) { tag(field, 0); raw(v >= 0 ? v : (long) v); return this; }
        Out i64(int field, long v) { tag(field, 0); raw(v); return this; }
        Out bool(int field, boolean v) { tag(field, 0); raw(v ? 1 : 0); return this; }
        Out str(int field, String s) { return bytes(field, s.getBytes(StandardCharsets.UTF_8)); }
        Out msg(int field, Out m) { return bytes(field, m.toBytes()); }
        Out bytes(int field, byte[] b) {
            tag(field, 2);
            raw(b.length);
            buf.write(b, 0, b.length);
            return this;
        }
        byte[] toBytes() { return buf.toByteArray(); }
    }

    /** One decoded field: number and either a varint value or a byte array. */
    record Field(int num, long v, byte[] b) {
        String s() { return b == null ? "" : new String(b, StandardCharsets.UTF_8); }
        Msg m() { return new Msg(b == null ? new byte[0] : b); }
    }

    /** Parsed message: fields in wire order; unknown wire types 1 and 5 are skipped too. */
    static final class Msg {
        final List<Field> fields = new ArrayList<>();

        Msg(byte[] d) {
            int[] p = {0};
            while (p[0] < d.length) {
                long tag = varint(d, p);
                int num = (int) (tag >>> 3), wt = (int) (tag & 7);
                switch (wt) {
                    case 0 -> fields.add(new Field(num, varint(d, p), null));
                    case 2 -> {
                        int len = (int) varint(d, p);
                        if (len < 0 || p[0] + len > d.length) throw new IllegalArgumentException("bad length");
                        byte[] b = new byte[len];
                        System.arraycopy(d, p[0], b, 0, len);
                        p[0] += len;
                        fields.add(new Field(num, 0, b));
                    }
                    case 1 -> p[0] += 8;
                    case 5 -> p[0] += 4;
                    default -> throw new IllegalArgumentException("wire type " + wt);
                }
            }
        }

        Field get(int num) {
            for (Field f : fields) if (f.num() == num) return f;
            return null;
        }
        long num(int n, long dflt) { Field f = get(n); return f == null ? dflt : f.v(); }
        String str(int n, String dflt) { Field f = get(n); return f == null ? dflt : f.s(); }
        byte[] bytes(int n) { Field f = get(n); return f == null ? null : f.b(); }
        /** Field n as a message: empty when absent. */
        Msg msg(int n) { Field f = get(n); return f == null ? new Msg(new byte[0]) : f.m(); }
        boolean has(int n) { return get(n) != null; }
    }

    static long varint(byte[] d, int[] p) {
        long r = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (p[0] >= d.length) throw new IllegalArgumentException("truncated varint");
            int b = d[p[0]++] & 0xFF;
            r |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return r;
        }
        throw new IllegalArgumentException("varint too long");
    }

    /** Status-like message {1 code, 2 message}. */
    static Out status(int code, String message) {
        Out o = new Out().i32(1, code);
        if (message != null) o.str(2, message);
        return o;
    }

    static Out ok() { return status(1, null); }
}
