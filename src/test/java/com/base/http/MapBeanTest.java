/*
 * Checks that MapBean's typed getters turn loosely typed answer values into the type asked for, or
 * into a default when they cannot.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The typed getters the parsers use on answer fields of any shape, including bad ones. */
@RunWith(RobolectricTestRunner.class)
public class MapBeanTest {

    @Test
    public void typedGettersToleratePoorlyShapedValues() {
        MapBean bean = new MapBean();
        bean.put("word", "abc");
        bean.put("decimal", " 3.7 ");
        bean.put("big", "9999999999");
        bean.put("flag", true);
        bean.put("upper", "TRUE");
        bean.put("two", 2L);
        bean.put("empty", "");

        // "abc" is no number, so the given default -1 comes back; a missing key gives 0; " 3.7 "
        // is trimmed and cut to 3; true counts as 1.
        assertEquals(-1, bean.getInt("word", -1));
        assertEquals(0, bean.getInt("missing"));
        assertEquals(3, bean.getInt("decimal"));
        assertEquals(1, bean.getInt("flag"));
        // "9999999999" is beyond the int range but fits a long; the empty string gives the default
        // 7.
        assertEquals(9999999999L, bean.getLong("big"));
        assertEquals(7L, bean.getLong("empty", 7L));
        assertEquals(0.0, bean.getDouble("word"), 0);
        assertEquals(3.7, bean.getDouble("decimal"), 1e-9);
        // "TRUE" is read without regard to case, 2L is true because it is not zero, and "abc" is
        // false.
        assertTrue(bean.getBoolean("upper"));
        assertTrue(bean.getBoolean("two"));
        assertFalse(bean.getBoolean("word"));
        assertNull(bean.getString("missing"));
        assertEquals("d", bean.getString("missing", "d"));
        assertEquals("2", bean.getString("two"));
    }
}
