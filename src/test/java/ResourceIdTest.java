/*
 * Checks by reflection that the R tables of all eight packages agree. table loads one R$TYPE class
 * into a name-sorted map of field values, and each type's map in every package must equal the
 * first package's map. Within a type the ids must be distinct and share the same upper 16 bits,
 * this block must have 0x7f as its top byte, and no two types may share a block. Two ids are also
 * pinned to fixed values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.junit.Test;

/** The eight R tables give the same id for the same resource, each type in a block of its own. */
public class ResourceIdTest {
    /**
     * StyleableTest reads this list and table, so both tests walk the same packages.
     */
    static final String[] PACKAGES = {"android.support.v4", "com.google.android.gms",
            "com.google.android.gms.ads", "com.google.android.gms.base", "com.google.android.gms.gcm",
            "com.google.android.gms.maps", "com.google.android.gms.measurement",
            "de.hdodenhof.circleimageview"};
    /**
     * styleable is left out because its fields are indices and arrays, not ids, and StyleableTest
     * checks it.
     */
    static final String[] TYPES = {"anim", "attr", "bool", "color", "dimen", "drawable", "id", "integer",
            "layout", "menu", "mipmap", "raw", "string", "style"};

    /** The fields of PACKAGE.R.TYPE, by name. */
    static Map<String, Object> table(String pkg, String type) throws Exception {
        // Map equality does not depend on order, but name order keeps failure messages listing
        // fields the same way each run.
        Map<String, Object> fields = new TreeMap<>();
        for (Field field : Class.forName(pkg + ".R$" + type).getFields()) {
            fields.put(field.getName(), field.get(null));
        }
        return fields;
    }

    @Test
    public void everyPackageGivesTheSameIdsEachTypeInItsOwnBlock() throws Exception {
        Set<Integer> blocksTaken = new HashSet<>();
        for (String type : TYPES) {
            Map<String, Object> ids = table(PACKAGES[0], type);
            for (String pkg : PACKAGES) {
                assertEquals(pkg + ".R." + type, ids, table(pkg, type));
            }
            assertEquals("distinct ids in R." + type, ids.size(), new HashSet<>(ids.values()).size());
            // The first id's upper 16 bits name the block, so 0x7f040030 gives 0x7f040000, and a
            // type with no fields throws NoSuchElementException here.
            int block = (Integer) ids.values().iterator().next() & 0xffff0000;
            assertEquals("block of R." + type, 0x7f000000, block & 0xff000000);
            assertFalse("block of R." + type + " is another type's", blocksTaken.contains(block));
            blocksTaken.add(block);
            for (Map.Entry<String, Object> id : ids.entrySet()) {
                // Every id in the type is masked the same way, so one id outside the first id's
                // block fails here.
                assertEquals("R." + type + "." + id.getKey(), block, (Integer) id.getValue() & 0xffff0000);
            }
        }
        assertEquals(0x7f040030, table(PACKAGES[0], "layout").get("login"));
        assertEquals(0x7f0900a0, table(PACKAGES[0], "string").get("LoginButtonText"));
    }
}
