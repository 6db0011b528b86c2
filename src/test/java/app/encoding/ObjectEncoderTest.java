/*
 * Checks a builder-made encoder that turns objects into UTF-8 JSON bytes through per-class writer
 * lambdas, registered directly or inside apply. The first test nests encoders: a Shape's Point
 * array is written with the Point encoder, and a map and list become a JSON object and array, with
 * null kept as null. The second expects a repeated registration to replace the earlier one, and an
 * unregistered class to raise EncodingException naming that class.
 */
package app.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import encoders.EncodingException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectEncoderTest {
    static final class Point {
        final int x;
        final int y;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    static final class Shape {
        final String name = "line";
        final Point[] points = {new Point(1, 2), new Point(3, 4)};
    }

    /**
     * Decodes the encoder's bytes as UTF-8 so the non-ASCII map key compares as text.
     */
    private static String json(ObjectEncoder encoder, Object obj) {
        return new String(encoder.encode(obj), StandardCharsets.UTF_8);
    }

    @Test
    public void registeredEncodersWriteJson() {
        ObjectEncoder encoder = ObjectEncoder.builder()
                .register(Point.class, (p, w) -> w.add("x", p.x).add("y", p.y))
                .apply(config -> config.register(Shape.class,
                        (s, w) -> w.add("name", s.name).add("points", s.points).add("tags", Collections.singletonMap("ü", Arrays.asList(true, null)))))
                .build();
        assertEquals("{\"name\":\"line\",\"points\":[{\"x\":1,\"y\":2},{\"x\":3,\"y\":4}],\"tags\":{\"ü\":[true,null]}}",
                json(encoder, new Shape()));
    }

    @Test
    public void aLaterRegistrationWinsAndAnUnknownTypeFails() {
        ObjectEncoder encoder = ObjectEncoder.builder()
                .register(Point.class, (p, w) -> w.add("x", p.x))
                .register(Point.class, (p, w) -> w.add("sum", p.x + p.y))
                .build();
        // Only the second writer ran: 1 + 2 gives sum 3, and there is no x field.
        assertEquals("{\"sum\":3}", json(encoder, new Point(1, 2)));
        try {
            encoder.encode(new Shape());
            fail();
        } catch (EncodingException e) {
            assertTrue(e.getMessage().contains(Shape.class.getCanonicalName()));
        }
    }
}
