package apple.awt;

import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Integer data buffer.
 */
public final class DataBufferNIOInt extends DataBuffer {
  /** The data array. */
  IntBuffer data;
  /** The array for each bank. */
  IntBuffer[] bankdata;

  /**
   * Construct a int-based <code>DataBufferNIOInt</code> with a specified size.
   * 
   * @param size
   *          Size of the buffer
   */
  public DataBufferNIOInt(int size) {
    // Each int takes four bytes, so a buffer of 100 ints reserves 400 bytes of direct memory.
    super(DataBuffer.TYPE_INT, size);
    data = ByteBuffer.allocateDirect(size*4).asIntBuffer();
    bankdata = new IntBuffer[1];
    // There is only one bank, and it is the same buffer as data, so writes through getBuffer() and
    // getBuffer(0) are seen by both.
    bankdata[0] = data;
  }

  /**
   * Returns the default (first) int data array.
   * 
   * @return The first integer buffer data array of this <code>DataBuffer</code>.
   */
  public IntBuffer getBuffer() {
    return data;
  }

  /**
   * Returns the specified data buffer for the specified bank.
   * 
   * @param bank
   *          The bank whose buffer to return.
   * @return The buffer for the specified bank.
   */
  public IntBuffer getBuffer(int bank) {
    // Only bank 0 exists; any other index throws ArrayIndexOutOfBoundsException.
    return bankdata[bank];
  }
  
  /**
   * Returns the default (first) int data array. The buffers are direct and have no array, so
   * this is a copy of their contents.
   * 
   * @return The first integer data array of this <code>DataBuffer</code>.
   */
  public int[] getData() {
    return getData(0);
  }

  /**
   * Returns the data array for the specified bank.
   * 
   * @param bank
   *          The bank whose data array to return.
   * @return The data array for the specified bank.
   */
  public int[] getData(int bank) {
    int[] copy = new int[bankdata[bank].capacity()];
    bankdata[bank].get(0, copy);
    return copy;
  }

  /**
   * Returns the data arrays for all banks of this <code>DataBuffer</code>. The caller should use
   * {@link #getOffsets()} to determine the starting index of this <code>DataBuffer</code>in each
   * returned array.
   * 
   * @return The data arrays of this <code>DataBuffer</code>.
   */
  public int[][] getBankData() {
    int[][] banks = new int[bankdata.length][];
    for (int i = 0; i < banks.length; i++) banks[i] = getData(i);
    return banks;
  }

  /**
   * Returns the requested data array element from the first (default) bank. The offset of this
   * <code>DataBuffer</code> will be added to the index to determine the actual value to return.
   * 
   * @param i
   *          The index of the desired data array element in the first bank.
   * @return The data entry as an integer.
   */
  public int getElem(int i) {
    // Index i is relative to the DataBuffer offset, which is 0 for buffers built by this
    // constructor.
    return data.get(i+offset);
  }

  /**
   * Returns the requested data array element from the specified bank. The offset of this
   * <code>DataBuffer</code> for the specified bank will be added to the index to determine the
   * actual value to return.
   * 
   * @param bank
   *          The bank from which to retrieve the data element.
   * @param i
   *          The index of the desired data array element in the specified bank.
   * @return The data entry in the specified bank as an integer.
   */
  public int getElem(int bank, int i) {
    // Adds the offset of the given bank, not the default offset.
    return bankdata[bank].get(i+offsets[bank]);
  }

  /**
   * Sets the requested data array element in the first (default) bank to the given integer. The
   * offset of this <code>DataBuffer</code> will be added to the index to determine the actual
   * location to set.
   * 
   * @param i
   *          The index of the data array element in the first bank to set.
   * @param val
   *          The integer value to be set.
   */
  public void setElem(int i, int val) {
    // The absolute put leaves the buffer position unchanged, so element access never disturbs bulk
    // readers of the buffer.
    data.put(i+offset, val);
  }

  /**
   * Sets the requested data array element in the specified bank to the given integer. The offset of
   * this <code>DataBuffer</code> for the specified bank will be added to the index to determine
   * the actual location to set.
   * 
   * @param bank
   *          The bank in which to to set the data element.
   * @param i
   *          The index of the data array element in the specified bank to set.
   * @param val
   *          The integer value to be set.
   */
  public void setElem(int bank, int i, int val) {
    bankdata[bank].put(i+offsets[bank], val);
  }
}
