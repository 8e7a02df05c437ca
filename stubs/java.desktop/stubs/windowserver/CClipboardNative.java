/* Stand-in for the natives of apple.awt.CClipboard: the system pasteboard, written by declareTypes and setData, read back by format. */
package stubs.windowserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apple.awt.CClipboard;
import sun.awt.datatransfer.SunClipboard;

public class CClipboardNative {
    /** The clipboard takes the pasteboard over with these types; it hears when another writer takes it. */
    public static void declareTypes(CClipboard self, long[] formats, SunClipboard clipboard) {
        List<String> names = new ArrayList<>();
        for (long format : formats) names.add(Pasteboard.typeName(format));
        Pasteboard.general().declare(names, clipboard);
    }

    public static void setData(CClipboard self, byte[] bytes, long format) {
        Pasteboard.general().put(Pasteboard.typeName(format), bytes);
    }

    public static long[] getClipboardFormats(CClipboard self) {
        return Pasteboard.general().formats();
    }

    public static byte[] getClipboardData(CClipboard self, long format) throws IOException {
        String type = Pasteboard.typeName(format);
        byte[] bytes = Pasteboard.general().data(type);
        if (bytes == null) throw new IOException("no data on the pasteboard for " + type);
        return bytes;
    }
}
