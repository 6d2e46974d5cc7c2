/*
 * Looks up the field named NAME in the nested R$TYPE class of each package by reflection and
 * prints one line per package. A missing class or field is reported, and the loop moves on to the
 * next package. A found value goes to describe, which formats a plain id, an id array, or a
 * styleable index resolved against its array, and hex prints every id as eight hex digits. The
 * exit status is 2 for wrong arguments, 1 when no package has the field, and 0 otherwise.
 */
import java.lang.reflect.Field;
import java.util.StringJoiner;

/**
 * Reads one resource from the R table of each of the eight packages, as a caller would:
 * java -cp target/classes examples/ResourceId.java TYPE NAME
 */
public class ResourceId {
    static final String[] PACKAGES = {"android.support.v4", "com.google.android.gms",
            "com.google.android.gms.ads", "com.google.android.gms.base", "com.google.android.gms.gcm",
            "com.google.android.gms.maps", "com.google.android.gms.measurement",
            "de.hdodenhof.circleimageview"};

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes examples/ResourceId.java TYPE NAME");
            System.exit(2);
        }
        String type = args[0], name = args[1];
        int found = 0;
        for (String pkg : PACKAGES) {
            Class<?> table;
            try {
                // A nested class has the binary name Outer$Inner, so R.attr of a package is loaded
                // as pkg.R$attr.
                table = Class.forName(pkg + ".R$" + type);
            } catch (ClassNotFoundException e) {
                System.out.println(pkg + ": no R." + type);
                continue;
            }
            Field field;
            try {
                field = table.getField(name);
            } catch (NoSuchFieldException e) {
                System.out.println(pkg + ": no R." + type + "." + name);
                continue;
            }
            // found counts only packages where both the class and the field exist, and get(null)
            // reads the field as a static one.
            found++;
            System.out.println(pkg + ": " + describe(table, name, field.get(null)));
        }
        // Exit 1 only when every package lacked the class or the field, which keeps a lookup miss
        // apart from the usage error 2.
        if (found == 0) {
            System.exit(1);
        }
    }

    static String describe(Class<?> table, String name, Object value) throws IllegalAccessException {
        // Every element of an array is printed, so an array {1, 255} gives [0x00000001,
        // 0x000000ff].
        if (value instanceof int[]) {
            StringJoiner ids = new StringJoiner(", ", "[", "]");
            for (int id : (int[]) value) {
                ids.add(hex(id));
            }
            return ids.toString();
        }
        int number = (Integer) value;
        // Outside R.styleable an int field is the id itself, while inside it the int is a position
        // in one of the table's arrays.
        if (!table.getSimpleName().equals("styleable")) {
            return hex(number);
        }
        // An index: it picks from the array whose name, followed by '_', is the longest start of NAME.
        Field array = null;
        // For NAME Foo_Bar_baz with arrays Foo and Foo_Bar, both match as prefixes, but Foo_Bar is
        // longer and wins.
        for (Field f : table.getFields()) {
            if (f.getType() == int[].class && name.startsWith(f.getName() + "_")
                    && (array == null || f.getName().length() > array.getName().length())) {
                array = f;
            }
        }
        int[] ids = (int[]) array.get(null);
        // An index at or past the end is reported in the output instead of being read, which would
        // throw ArrayIndexOutOfBoundsException.
        if (number >= ids.length) {
            return "index " + number + " is past the end of " + array.getName() + " (" + ids.length + " ids)";
        }
        return "index " + number + " of " + array.getName() + ": " + hex(ids[number]);
    }

    /**
     * %08x pads to eight digits and prints negative ints as their two's complement bits, so 255
     * gives 0x000000ff and -1 gives 0xffffffff.
     */
    static String hex(int id) {
        return String.format("0x%08x", id);
    }
}
