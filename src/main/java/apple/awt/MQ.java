package apple.awt;

import java.nio.ByteBuffer;

public class MQ {
    /**
     * Need to provide an associated C enum for these Keys
     */
    public static final int SIZE_MQ = 1024;
    public static final byte MQ_NO_MESSAGE_AVAILABLE = 0;
    public static final byte MQ_NEW_QUEUE = 1;
    public static final byte MQ_DELETE_QUEUE = 2;
    public static final byte MQ_SET_WINDOW_BOUNDS = 3;
    public static final byte MQ_SET_TEXT = 4;

    public static final byte MQ_SET_FOREGROUND = 5;
    public static final byte MQ_SET_BACKGROUND = 6;
    public static final byte MQ_SET_ENABLED = 7;
    public static final byte MQ_SET_VISIBLE = 8;
    public static final byte MQ_SET_FONT = 9;
    public static final byte MQ_SET_FRAME_STATE = 10;
    public static final byte MQ_VALIDATE = 11;

    /**
     * The first area of SIZE_MQ bytes comes from the native side at location 0.
     */
    private static ByteBuffer kMessageBuffer = addArea(0, SIZE_MQ);

    private static native ByteBuffer addArea(int location, int size);

    private static native int getBufferAddresss(ByteBuffer b);

    private static final short CAP = 9;

    private static void checkCap(int bytesRequired) {
	// Every write keeps CAP spare bytes beyond its payload. When space runs short, a new area is
	// requested at the current position. A payload above SIZE_MQ gets twice its size, so 2000
	// bytes request 4000.
	if (kMessageBuffer.remaining() < (bytesRequired + CAP)) {
	    if (bytesRequired > SIZE_MQ) {
		kMessageBuffer = addArea(kMessageBuffer.position(),
			bytesRequired * 2);
	    } else {
		kMessageBuffer = addArea(kMessageBuffer.position(), SIZE_MQ);
	    }
	}
    }

    private static void createAndAddBuffer(int location, int size) {
	ByteBuffer buf = ByteBuffer.allocateDirect(size);

	buf.mark();

	// put the signifier that there is no message
	buf.put(MQ_NO_MESSAGE_AVAILABLE);

	// rewind things to the position of the mark
	buf.reset();
	kMessageBuffer.put(MQ_NO_MESSAGE_AVAILABLE);
	kMessageBuffer.putInt(getBufferAddresss(buf));
    }

    public static synchronized void setWindowBounds(int nswindow, int x, int y,
	    int w, int h) {
	/*
	 * Message layout: a type byte, then nswindow, x, y, w and h as
	 * integers. The type byte is written last.
	 */
	checkCap(20);
	int offset = kMessageBuffer.position();
	// A placeholder stays in the type slot until the message is complete, so the slot reads
	// MQ_NO_MESSAGE_AVAILABLE until the payload and end marker are written.
	kMessageBuffer.put(MQ_NO_MESSAGE_AVAILABLE);
	kMessageBuffer.putInt(nswindow);
	kMessageBuffer.putInt(x);
	kMessageBuffer.putInt(y);
	kMessageBuffer.putInt(w);
	kMessageBuffer.putInt(h);

	// Mark the end of the queue with an empty message
	kMessageBuffer.mark();
	kMessageBuffer.put(MQ_NO_MESSAGE_AVAILABLE);
	// Moves back onto the end marker, so the next message overwrites it.
	kMessageBuffer.reset();
	kMessageBuffer.put(offset, MQ_SET_WINDOW_BOUNDS);
    }

    public static synchronized void validate(int model) {
	/*
	 * Message layout: a type byte, then the model as an integer.
	 */

	checkCap(4);
	int offset = kMessageBuffer.position();
	kMessageBuffer.put(MQ_NO_MESSAGE_AVAILABLE);
	kMessageBuffer.putInt(model);
	kMessageBuffer.mark();
	kMessageBuffer.put(MQ_NO_MESSAGE_AVAILABLE);
	kMessageBuffer.reset();
	// The type byte goes in last, for the same reason as in setWindowBounds.
	kMessageBuffer.put(offset, MQ_VALIDATE);
    }

}
