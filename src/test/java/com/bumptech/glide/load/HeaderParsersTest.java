/*
 * Checks that ImageHeaderParserUtils gets an image's type or EXIF orientation from a list of Glide
 * header parsers. The sources are a hand-built JPEG with one orientation value, a short PNG
 * prefix, an InputStream that refuses mark, a ByteBuffer and a ParcelFileDescriptor rewinder.
 * NoAnswer sits first and consumes its whole input before answering nothing. A correct result from
 * the second parser therefore shows that each parser saw the data from its start. Null sources and
 * an empty parser list must give -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderParsersTest {
    private final LruArrayPool pool = new LruArrayPool();

    /** A JPEG holding only an EXIF segment whose orientation tag is the given value. */
    static byte[] jpegWithOrientation(int orientation) {
        // The orientation is cast to byte and placed as the low byte of the single entry's value,
        // so only 0 to 255 survive; the tests use 3, 6 and 8.
        byte[] tiff = {'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1,
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0,
                0, 0, 0, 0};
        byte[] exif = {'E', 'x', 'i', 'f', 0, 0};
        // The segment length counts its own two bytes plus the Exif header and TIFF block: 2 + 6 +
        // 26 = 34, so out holds four marker bytes, those 34 bytes and two closing bytes, 40 in
        // all.
        int length = 2 + exif.length + tiff.length;
        byte[] out = new byte[4 + length + 2];
        out[0] = (byte) 0xFF; out[1] = (byte) 0xD8; out[2] = (byte) 0xFF; out[3] = (byte) 0xE1;
        // Big-endian two-byte length; for 34 the bytes are 0 and 34.
        out[4] = (byte) (length >> 8); out[5] = (byte) length;
        System.arraycopy(exif, 0, out, 6, exif.length);
        System.arraycopy(tiff, 0, out, 6 + exif.length, tiff.length);
        out[out.length - 2] = (byte) 0xFF; out[out.length - 1] = (byte) 0xD9;
        return out;
    }

    /**
     * A short PNG prefix with no EXIF data, so it has a type but no orientation.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13,
            'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0};

    /** A stream without mark support, as a network stream is. */
    private static InputStream unmarkable(byte[] bytes) {
        // FilterInputStream would pass markSupported through to the ByteArrayInputStream; forcing
        // false means the test passes only if the header can be reread without this stream's own
        // mark.
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void orientationAndTypeComeFromTheFirstParserThatKnows() throws Exception {
        // With NoAnswer first, every answer must come from DefaultImageHeaderParser after NoAnswer
        // has read the source to its end.
        List<ImageHeaderParser> parsers = Arrays.asList(new NoAnswer(), new DefaultImageHeaderParser());
        byte[] jpeg = jpegWithOrientation(6);

        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(jpeg), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(jpeg), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, unmarkable(jpeg), pool));
        // The ByteBuffer form of getType takes no array pool.
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(PNG)));
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(PNG), pool));
        // A PNG carries no EXIF orientation: no parser answers.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(PNG), pool));
    }

    @Test
    public void aFileDescriptorIsRead() throws Exception {
        File file = File.createTempFile("exif", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpegWithOrientation(8));
        }
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        // The rewinder wraps a read-only descriptor on the temp file holding orientation 8.
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(8, ImageHeaderParserUtils.getOrientation(parsers, rewinder, pool));
    }

    /** Reads its whole source and answers nothing. */
    private static final class NoAnswer implements ImageHeaderParser {
        @Override
        public ImageType getType(InputStream is) throws java.io.IOException {
            // Drains the stream, so the next parser sees nothing unless the source is rewound in
            // between.
            while (is.read() != -1) { }
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer bb) {
            // Moving position to limit leaves no remaining bytes, the buffer counterpart of
            // draining the stream.
            bb.position(bb.limit());
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool p) throws java.io.IOException {
            getType(is);
            return -1;
        }

        @Override
        public int getOrientation(ByteBuffer bb, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool p) {
            getType(bb);
            return -1;
        }
    }

    @Test
    public void noSourceOrNoParserGivesNoAnswer() throws Exception {
        List<ImageHeaderParser> none = Collections.emptyList();
        List<ImageHeaderParser> one = Collections.singletonList(new DefaultImageHeaderParser());
        // Null sources of either kind give -1 or UNKNOWN, and an empty parser list answers nothing
        // even for valid JPEG or PNG data.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(one, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(one, (ByteBuffer) null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(one, (InputStream) null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(one, null));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(none, new ByteArrayInputStream(jpegWithOrientation(3)), pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(none, ByteBuffer.wrap(PNG)));
    }
}
