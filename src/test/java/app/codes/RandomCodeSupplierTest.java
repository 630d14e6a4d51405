/*
 * Draws a thousand codes from RandomCodeSupplier and checks that each lies between 0x10000 and
 * Integer.MAX_VALUE inclusive. Every int meets the upper bound, so only the lower bound can fail.
 */
package app.codes;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomCodeSupplierTest {
    @Test
    public void codesStayWithinRange() {
        for (int i = 0; i < 1000; i++) {
            int code = RandomCodeSupplier.INSTANCE.invoke();
            assertTrue(code >= 0x10000 && code <= Integer.MAX_VALUE);
        }
    }
}
