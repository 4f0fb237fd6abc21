package buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import rewind.Rewinder;

/** Implementación de {@link Rewinder} que resetea la posición de un {@link ByteBuffer}. */
public class ByteBufferRewinder implements Rewinder<ByteBuffer> {
  public final ByteBuffer buffer;

  /** Factory to create ByteBufferRewinder instances. */
  public static class Factory implements Rewinder.Factory<ByteBuffer> {
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public Rewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public ByteBuffer rewind() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }
}
