package apple.awt;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import sun.awt.datatransfer.SunClipboard;
import sun.awt.datatransfer.TransferableProxy;

public class CClipboard extends SunClipboard {
    
    public CClipboard() {
        super("System");
    }

    /**
     * This clipboard always reports ID 0.
     */
    public long getID() { return 0; }
    
    public synchronized void setContents(Transferable contents,
                                            ClipboardOwner owner) {
        // Only a different owner triggers lostOwnership. Re-setting contents with the same owner
        // does not notify it. The old owner receives the old contents, because they are replaced
        // only afterwards.
        if ((this.owner != null) && (this.owner != owner)) {
            this.owner.lostOwnership(this, this.contents);
        }

        this.owner = owner;
        this.contents = new TransferableProxy(contents, true);
        // JDK 17 keeps the AppContext a loss of ownership is posted to in SunClipboard.setContents
        // (initContext is private); the owner is already set, so it notifies no one.
        super.setContents(contents, owner);

        // All formats are declared before any data is written.
        long[] formatArray = CDataTransferer.getInstance().getFormatsForTransferableAsArray(
                contents, getDefaultFlavorTable());
        declareTypes(formatArray, this);
        
        Map formatMap = CDataTransferer.getInstance().getFormatsForTransferable(contents, getDefaultFlavorTable());
        Iterator iter = formatMap.keySet().iterator();
        while (iter.hasNext()) {
            Long lFormat = (Long)iter.next();
            long format = lFormat.longValue();
            DataFlavor flavor = (DataFlavor)formatMap.get(lFormat);
            // A flavor that fails to translate is printed and skipped, and the remaining formats
            // are still written.
            try {               
                byte [] bytes = CDataTransferer.getInstance().translateTransferable(
                        contents, flavor, format);
                setData(bytes, format);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void lostSelectionOwnershipImpl() { 
        lostOwnershipImpl();
    }
        
    public native void declareTypes(long [] formats, SunClipboard clipboard);

    public native void setData(byte [] bytes, long format);

    // ---- SunClipboard methods JDK 17 added: the pasteboard is read back through these ----

    // setContents above writes the pasteboard itself.
    protected void setContentsNative(Transferable contents) { }

    protected void clearNativeContext() { }

    protected native long[] getClipboardFormats();

    protected native byte[] getClipboardData(long format) throws IOException;

    // The native side reports a change of owner through lostSelectionOwnershipImpl.
    protected void registerClipboardViewerChecked() { }

    protected void unregisterClipboardViewerChecked() { }

}
