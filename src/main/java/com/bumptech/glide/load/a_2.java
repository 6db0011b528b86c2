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

/**
 * Asks each ImageHeaderParser in list order for an orientation or an image type. The first
 * definite answer wins, so list order decides which parser is trusted.
 */
public final class a_2 {

    /**
     * One image-type attempt by one parser. It must leave the source ready for the next parser in
     * the list.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * One orientation attempt by one parser, where -1 means no answer. It must leave the source
     * ready for the next parser.
     */
    private interface g_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    public static int b(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives -1 without consulting any parser.
        if (inputStream == null) {
            return -1;
        }
        // Every parser must read from the same start, which needs mark and reset. A stream without
        // mark support is wrapped in RecyclableBufferedInputStream first.
        final InputStream rewindable = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // 5242880 is 5 x 1024 x 1024. Reset stays valid only while no parser reads more than 5 MiB
        // past the mark.
        rewindable.mark(5242880);
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(rewindable, byteArrayPool);
                } finally {
                    // This runs on every exit, including a throw, so the stream is back at the
                    // mark for the next parser or the caller.
                    rewindable.reset();
                }
            }
        });
    }

    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    // This runs on every exit before the next parser is handed the same buffer.
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer is UNKNOWN without consulting any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first result other than -1. It returns -1 if the list is empty or no parser
     * answers. An exception from any parser stops the loop and propagates.
     */
    private static int d(List<ImageHeaderParser> list, g_2 orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = orientationParser.a(list.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Same rule as d, with UNKNOWN as the no-answer value.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 imageTypeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = imageTypeParser.a(list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    // Each parser gets a new stream over the rewinder's descriptor rather than one
                    // shared stream.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = imageHeaderParser.getOrientation(recyclableBufferedInputStream, byteArrayPool);
                } catch (Throwable th) {
                    // This is still null if creating the stream threw before the assignment.
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    // rewindAndGet() is called again after every attempt, whether parsing returned or threw,
                    // before the next parser runs.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream rewindable = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, byteArrayPool) : inputStream;
        // Same 5 MiB mark limit as in b(), so every parser must stay within it.
        rewindable.mark(5242880);
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(rewindable);
                } finally {
                    rewindable.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Same per-parser stream and cleanup order as in a(), here for the image type.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = imageHeaderParser.getType(recyclableBufferedInputStream);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedInputStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }
}
