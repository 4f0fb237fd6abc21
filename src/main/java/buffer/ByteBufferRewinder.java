package buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/** Implementación de {@link DataRewinder} que resetea la posición de un {@link ByteBuffer}. */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  public final ByteBuffer buffer;

  /** Factory to create ByteBufferRewinder instances. */
  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }
}
