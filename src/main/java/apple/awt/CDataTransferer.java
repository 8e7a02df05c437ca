package apple.awt;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import sun.awt.datatransfer.DataTransferer;
import sun.awt.datatransfer.ToolkitThreadBlockedHandler;

/**
 * Translates between the pasteboard's formats and data flavors. A format is the number this
 * class gives each native type name, in the order the names are first seen.
 */
public class CDataTransferer extends DataTransferer {

    private static final CDataTransferer sInstance = new CDataTransferer();

    private final Map nameToFormat = new HashMap();
    private final ArrayList formatNames = new ArrayList();

    static CDataTransferer getInstanceImpl() {
        return sInstance;
    }

    public String getDefaultUnicodeEncoding() {
        return ((TToolkit) Toolkit.getDefaultToolkit()).getDefaultUnicodeEncoding();
    }

    // Text of the plain TEXT type is in the platform's own encoding.
    public boolean isLocaleDependentTextFormat(long format) {
        return "TEXT".equals(getNativeForFormat(format));
    }

    public boolean isFileFormat(long format) {
        return "FILE_NAME".equals(getNativeForFormat(format));
    }

    public boolean isImageFormat(long format) {
        String name = getNativeForFormat(format);
        return "PNG".equals(name) || "JFIF".equals(name);
    }

    protected boolean isURIListFormat(long format) {
        return "text/uri-list".equals(getNativeForFormat(format));
    }

    protected synchronized Long getFormatForNativeAsLong(String name) {
        Long format = (Long) nameToFormat.get(name);
        if (format == null) {
            format = Long.valueOf(formatNames.size());
            formatNames.add(name);
            nameToFormat.put(name, format);
        }
        return format;
    }

    protected synchronized String getNativeForFormat(long format) {
        return format >= 0 && format < formatNames.size() ? (String) formatNames.get((int) format) : null;
    }

    // A file list travels as its names, each ended by a NUL, in UTF-8.
    protected ByteArrayOutputStream convertFileListToBytes(ArrayList<String> fileList) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < fileList.size(); i++) {
            bos.write(fileList.get(i).getBytes("UTF-8"));
            bos.write(0);
        }
        return bos;
    }

    protected String[] dragQueryFile(byte[] bytes) {
        try {
            String all = new String(bytes, "UTF-8");
            return all.isEmpty() ? new String[0] : all.split("\0");
        } catch (IOException e) {
            return null;
        }
    }

    protected Image platformImageBytesToImage(byte[] bytes, long format) throws IOException {
        return standardImageBytesToImage(bytes, mimeTypeFor(format));
    }

    protected byte[] imageToPlatformBytes(Image image, long format) throws IOException {
        return imageToStandardBytes(image, mimeTypeFor(format));
    }

    private String mimeTypeFor(long format) {
        return "JFIF".equals(getNativeForFormat(format)) ? "image/jpeg" : "image/png";
    }

    // A drop's events are dispatched synchronously: the native event thread waits in enter()
    // until the event dispatch thread has handled them and calls exit().
    private final ReentrantLock blockedLock = new ReentrantLock();
    private final Condition blockedExit = blockedLock.newCondition();
    private final ToolkitThreadBlockedHandler blockedHandler = new ToolkitThreadBlockedHandler() {
        public void lock() { blockedLock.lock(); }
        public void unlock() { blockedLock.unlock(); }
        public void enter() { blockedExit.awaitUninterruptibly(); }
        public void exit() { blockedExit.signalAll(); }
    };

    public ToolkitThreadBlockedHandler getToolkitThreadBlockedHandler() {
        return blockedHandler;
    }
}
