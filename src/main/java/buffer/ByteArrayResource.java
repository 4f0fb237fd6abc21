package buffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/** Implements a {@link Resource} that takes and maintains the given byte array. */
public class ByteArrayResource implements Resource<byte[]> {
  public final byte[] bytes;

  /**
   * The array passes through Preconditions.checkNotNull before it is stored.
   */
  public ByteArrayResource(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
