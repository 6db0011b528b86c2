/*
 * Asks a list of image header parsers, in order, for an image's type or orientation and returns
 * the first answer that is not the no-answer value, -1 or UNKNOWN. Each public entry point wraps
 * its source, an InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder, in a small reader
 * that calls one parser and then puts the source back at its start. This way the next parser sees
 * the same bytes. getOrientationInternal and getTypeInternal hold the shared first-hit loop, so
 * the readers differ only in how they read and restore their source.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

public final class ImageHeaderParserUtils {

    /**
     * Strategy interfaces that let one loop run against streams, buffers or descriptors; each
     * implementation must restore its source after reading.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    private interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Returns -1 for a null stream without asking any parser.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Every parser must read from the same start, which needs mark and reset. A stream without
        // mark support is wrapped in RecyclableBufferedInputStream first.
        final InputStream rewindable = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // Marks the start so each reset returns here; a parser that reads past the limit can make
        // reset fail with an IOException.
        rewindable.mark(5242880);
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(rewindable, byteArrayPool);
                } finally {
                    // Runs in finally so the stream is back at the mark even when the parser
                    // throws; the exception still propagates and ends the loop.
                    rewindable.reset();
                }
            }
        });
    }

    /**
     * Needs no wrapping or mark, because ByteBufferUtil.rewind puts the buffer's position back
     * after each parser.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Stops at the first parser that returns anything but -1, e.g. answers -1, 6, 3 give 6 and the
     * third parser is never called. An empty list returns -1, and an exception from any parser is
     * rethrown.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = reader.getOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same rule as getOrientationInternal, with UNKNOWN as the no-answer value.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.getType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Gives each parser its own FileInputStream on the descriptor, wrapped in a pooled buffered
     * stream.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    // rewindAndGet runs before the stream opens, so this parser reads from the
                    // file's start.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = imageHeaderParser.getOrientation(recyclableBufferedInputStream, byteArrayPool);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        // Returns the pooled buffer when the stream was created; the variable is
                        // still null if opening failed.
                        recyclableBufferedInputStream.release();
                    }
                    // rewindAndGet() is called again after every attempt, whether parsing returned or threw,
                    // before the next parser runs.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                // On success the buffer goes back to the pool and the descriptor is rewound before
                // the result is returned.
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Returns UNKNOWN for a null stream, and wraps streams without mark support as getOrientation
     * does.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream rewindable = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // Same 5 MiB mark limit as in getOrientation, so every parser must stay within it.
        rewindable.mark(5242880);
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(rewindable);
                } finally {
                    // Resets in finally so a parser that throws still leaves the stream at the
                    // mark.
                    rewindable.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Same per-parser stream and cleanup order as for the orientation, here for the image type.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = imageHeaderParser.getType(recyclableBufferedInputStream);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        // Null when the FileInputStream or the buffered stream could not be
                        // created.
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                // Releases the buffer and rewinds the descriptor before the type goes back to
                // getTypeInternal.
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }
}
