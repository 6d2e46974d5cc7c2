/*
 * Checks R.styleable in each package against that package's R.attr and against the first package's
 * styleable table. A first pass collects the int[] fields as arrays, each with an empty BitSet. A
 * second pass maps every int field to the array whose name plus '_' is the longest prefix of its
 * name, checks the index is in range, marks it, and checks the id it selects. A last pass requires
 * every array position to be marked and the arrays and names to match the first package.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Each styleable index picks, out of its array, the id of the attribute that it names. */
public class StyleableTest {

    @Test
    public void everyIndexPicksTheAttributeItNamesInEveryPackage() throws Exception {
        Map<String, Object> first = ResourceIdTest.table(ResourceIdTest.PACKAGES[0], "styleable");
        for (String pkg : ResourceIdTest.PACKAGES) {
            Map<String, Object> styleable = ResourceIdTest.table(pkg, "styleable");
            Map<String, Object> attrs = ResourceIdTest.table(pkg, "attr");
            // indexed records, per array, which positions some index field points to.
            Map<String, int[]> arrays = new HashMap<>();
            Map<String, BitSet> indexed = new HashMap<>();
            for (Map.Entry<String, Object> field : styleable.entrySet()) {
                // All arrays are gathered before any index is handled, so the longest-prefix
                // search below sees every candidate.
                if (field.getValue() instanceof int[]) {
                    arrays.put(field.getKey(), (int[]) field.getValue());
                    indexed.put(field.getKey(), new BitSet());
                }
            }
            for (Map.Entry<String, Object> field : styleable.entrySet()) {
                if (field.getValue() instanceof int[]) {
                    continue;
                }
                String name = pkg + ".R.styleable." + field.getKey();
                String array = null;
                // This follows the same rule as ResourceId.describe, so Foo_Bar_baz picks Foo_Bar
                // over Foo.
                for (String candidate : arrays.keySet()) {
                    if (field.getKey().startsWith(candidate + "_")
                            && (array == null || candidate.length() > array.length())) {
                        array = candidate;
                    }
                }
                assertNotNull(name + " has no array", array);
                int index = (Integer) field.getValue();
                int[] ids = arrays.get(array);
                assertTrue(name + " = " + index + " is past the end of " + array, index < ids.length);
                indexed.get(array).set(index);
                // The attribute name is what follows the array name and '_', so Foo_Bar_baz with
                // array Foo_Bar gives baz.
                String attr = field.getKey().substring(array.length() + 1);
                // Names starting with android_ need only an id below 0x7f000000, the top byte
                // ResourceIdTest requires of this package's ids. Any other name must equal
                // R.attr.<attr> of the same package, and a missing attr compares as null and
                // fails.
                if (attr.startsWith("android_")) {
                    assertTrue(name + " picks a framework id", ids[index] < 0x7f000000);
                } else {
                    assertEquals(name + " picks R.attr." + attr, attrs.get(attr), ids[index]);
                }
            }
            for (Map.Entry<String, int[]> array : arrays.entrySet()) {
                // Every marked index is below length, so a cardinality equal to length means every
                // position has an index. Two fields sharing an index count once, and that shows up
                // here as a gap.
                assertEquals(pkg + ".R.styleable." + array.getKey() + " positions without an index",
                        array.getValue().length, indexed.get(array.getKey()).cardinality());
                assertArrayEquals(pkg + ".R.styleable." + array.getKey(),
                        (int[]) first.get(array.getKey()), array.getValue());
            }
            // The name sets must match exactly, which catches index fields the first package
            // lacks; the array check above does not look at those.
            assertEquals(pkg + ".R.styleable names", first.keySet(), styleable.keySet());
        }
    }
}
