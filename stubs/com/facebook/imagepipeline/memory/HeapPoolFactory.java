// Stand-in for Fresco 1.5.0's native-memory PooledByteBufferFactory (NativeMemoryChunk needs a device .so): byte buffers on the Java heap.
package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A PoolFactory whose getPooledByteBufferFactory() hands out heap byte arrays instead of
 * native memory chunks. Use: ImagePipelineConfig.newBuilder(ctx)
 * .setPoolFactory(new HeapPoolFactory(PoolConfig.newBuilder().build())).
 */
public class HeapPoolFactory extends PoolFactory {

    private final PooledByteBufferFactory heapFactory = new HeapByteBufferFactory();

    public HeapPoolFactory(PoolConfig config) {
        super(config);
    }

    @Override
    public PooledByteBufferFactory getPooledByteBufferFactory() {
        // Fresco's PoolFactory returns a factory over pooled native memory chunks; this one
        // allocates a new heap array for every buffer and pools nothing.
        return heapFactory;
    }

    public static class HeapByteBufferFactory implements PooledByteBufferFactory {
        @Override
        public PooledByteBuffer newByteBuffer(int size) {
            return new HeapByteBuffer(new byte[size], size);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
            return newByteBuffer(inputStream, HeapOutputStream.DEFAULT_CAPACITY);
        }

        @Override
        public PooledByteBuffer newByteBuffer(byte[] bytes) {
            return new HeapByteBuffer(bytes.clone(), bytes.length);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) throws IOException {
            HeapOutputStream out = new HeapOutputStream(initialCapacity);
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = inputStream.read(chunk)) != -1) out.write(chunk, 0, n);
            return out.toByteBuffer();
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream() {
            return new HeapOutputStream(HeapOutputStream.DEFAULT_CAPACITY);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
            return new HeapOutputStream(initialCapacity);
        }
    }

    /** An immutable view of the first {@code size} bytes of an array. */
    public static class HeapByteBuffer implements PooledByteBuffer {
        private byte[] bytes;
        private final int size;

        public HeapByteBuffer(byte[] bytes, int size) {
            this.bytes = bytes;
            this.size = size;
        }

        @Override
        public synchronized int size() {
            return size;
        }

        @Override
        public synchronized byte read(int offset) {
            // Fresco's native buffer throws ClosedException once closed; here a read after close
            // meets a null array.
            return bytes[offset];
        }

        @Override
        public synchronized void read(int offset, byte[] buffer, int bufferOffset, int length) {
            System.arraycopy(bytes, offset, buffer, bufferOffset, length);
        }

        @Override
        public long getNativePtr() {
            // Fresco's native buffer returns its chunk's address here; a heap array has none.
            throw new UnsupportedOperationException("heap buffer has no native pointer");
        }

        @Override
        public synchronized boolean isClosed() {
            return bytes == null;
        }

        @Override
        public synchronized void close() {
            bytes = null;
        }
    }

    /** Collects written bytes in a growable array; toByteBuffer snapshots them. */
    public static class HeapOutputStream extends PooledByteBufferOutputStream {
        static final int DEFAULT_CAPACITY = 16 * 1024;
        private byte[] buf;
        private int count;

        public HeapOutputStream(int initialCapacity) {
            buf = new byte[Math.max(initialCapacity, 1)];
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (count + len > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + len));
            System.arraycopy(b, off, buf, count, len);
            count += len;
        }

        @Override
        public int size() {
            return count;
        }

        @Override
        public PooledByteBuffer toByteBuffer() {
            // Fresco's native stream returns a buffer sharing its pooled chunk; this copies the
            // first count bytes.
            return new HeapByteBuffer(Arrays.copyOf(buf, count), count);
        }

        @Override
        public void close() {
            buf = null;
            super.close();
        }
    }
}
