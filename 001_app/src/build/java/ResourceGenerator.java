import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Build-time tool: writes res/boot.irf and res/lang.irf in the layout ResourceFile, Resources and
 * LocalizedStrings read. Arguments: the source directory (boot.txt, strings-*.txt) and the output
 * directory. JDK only; run by the build before the resources are packed.
 */
@SuppressWarnings("unchecked")
public final class ResourceGenerator {

    /** The shortest valid MIDI file: a header and one empty track. */
    private static final byte[] MIDI = {
            0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
            0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0 };

    /** Locales in the order they go into lang.irf; "en" first, it is the fallback. */
    private static final String[] LOCALES = { "en", "ru" };

    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        writeBoot(readTable(new File(src, "boot.txt"), null), new File(out, "boot.irf"));
        String[] names = new String[LOCALES.length];
        byte[][] data = new byte[LOCALES.length][];
        for (int i = 0; i < LOCALES.length; i++) {
            Vector order = new Vector();
            Hashtable table = readTable(new File(src, "strings-" + LOCALES[i] + ".txt"), order);
            names[i] = LOCALES[i];
            data[i] = langEntry(table, order);
        }
        writeContainer(new File(out, "lang.irf"), names, data);
    }

    /** Reads key<TAB>value lines; blank lines and lines starting with '#' are skipped. */
    private static Hashtable readTable(File file, Vector order) throws IOException {
        Hashtable table = new Hashtable();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.length() == 0 || line.charAt(0) == '#')
                    continue;
                int tab = line.indexOf('\t');
                if (tab <= 0)
                    throw new IOException(file + ": no key<TAB>text in: " + line);
                String key = line.substring(0, tab);
                if (table.put(key, line.substring(tab + 1)) == null && order != null)
                    order.addElement(key);
            }
        } finally {
            in.close();
        }
        return table;
    }

    private static int number(Hashtable table, String key) {
        return Integer.parseInt(((String) table.get(key)).trim());
    }

    /** Entry 0 "boot": sprites, then fonts, then sounds, as Resources.init reads them. */
    private static void writeBoot(Hashtable cfg, File file) throws IOException {
        int cols = number(cfg, "columns"), rows = number(cfg, "rows"), cell = number(cfg, "cellsize");
        byte[] sheet = png(cols * cell, rows * cell);
        byte[] glyph = png(1, 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        int sprites = number(cfg, "sprites");
        d.writeInt(sprites);
        for (int i = 0; i < sprites; i++) {
            d.writeByte(cols);
            d.writeByte(rows);
            d.writeShort(1);
            d.writeInt(sheet.length);
            d.write(sheet);
        }
        int fonts = number(cfg, "fonts");
        d.writeInt(fonts);
        for (int i = 0; i < fonts; i++) {
            d.writeShort(1);            // one charset
            d.writeInt(glyph.length);
            d.write(glyph);
            d.writeChar('\uFFFF');      // first and last char: one no text holds
            d.writeChar('\uFFFF');
            d.writeShort(1);            // one glyph row of one glyph
            d.writeShort(1);
            d.writeByte(0);             // no rgb copy
            d.writeByte(1);             // advance width of the glyph
            d.writeByte(1);             // mixed: drawn with the system font
        }
        int sounds = number(cfg, "sounds");
        d.writeInt(sounds);
        for (int i = 0; i < sounds; i++) {
            d.writeByte(0);             // audio/midi
            d.writeByte(1);             // loop count
            d.writeInt(MIDI.length);
            d.write(MIDI);
        }
        d.flush();
        writeContainer(file, new String[] { "boot" }, new byte[][] { bytes.toByteArray() });
    }

    /** "lang" pair first, then every string, then the "#" pair the reader stops at. */
    private static byte[] langEntry(Hashtable table, Vector order) throws IOException {
        if (!"lang".equals(order.elementAt(0)))
            throw new IOException("the first line must be lang<TAB>name");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        for (int i = 0; i < order.size(); i++) {
            String key = (String) order.elementAt(i);
            d.writeUTF(key);
            d.writeUTF((String) table.get(key));
        }
        d.writeUTF("#");
        d.writeUTF("");
        d.flush();
        return bytes.toByteArray();
    }

    /** "MIRF", index length in bytes, 32-byte entries (name XOR 0xFF, offset, size), data. */
    private static void writeContainer(File file, String[] names, byte[][] data) throws IOException {
        DataOutputStream d = new DataOutputStream(new FileOutputStream(file));
        try {
            d.write(new byte[] { 0x4D, 0x49, 0x52, 0x46 });
            d.writeInt(32 * names.length);
            int offset = 8 + 32 * names.length;
            for (int i = 0; i < names.length; i++) {
                byte[] name = names[i].getBytes("US-ASCII");
                for (int j = 0; j < 24; j++)
                    d.writeByte(j < name.length ? name[j] ^ 0xFF : 0xFF);
                d.writeInt(offset);
                d.writeInt(data[i].length);
                offset += data[i].length;
            }
            for (int i = 0; i < data.length; i++)
                d.write(data[i]);
        } finally {
            d.close();
        }
    }

    /** A fully transparent RGBA PNG of the given size. */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A });
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] { 8, 6, 0, 0, 0 });   // 8 bits, RGBA, deflate, no filter, no interlace
        chunk(d, "IHDR", ihdr.toByteArray());
        byte[] raw = new byte[height * (1 + 4 * width)];   // filter byte 0 and zero pixels per row
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished())
            z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        d.flush();
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
