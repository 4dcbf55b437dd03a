/*
 * The first argument picks the mode: "jetify" and "stableids" return early, and any other word
 * falls through to R-class regeneration. Regeneration indexes the final R.txt by resource kind and
 * name, then writes one R.java per library directory holding that library's entries with their
 * final values. The stable-id pass scans R.java sources with one regex and writes a single sorted
 * list.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build helper run by scripts/android-build.sh: "jetify from to ...", "stableids out R.java ..." (aapt2's
 * --stable-ids from the kept R classes: every int field, and the attrs that only styleable arrays name) and
 * "rclasses R.txt outDir aarDir ..." (the R classes of the library packages with the final ids).
 */
public class AndroidBuild {
    /**
     * A library whose manifest package is listed here gets no regenerated R class.
     */
    private static final Set<String> KEPT = Set.of("com.selvavo.zlpx", "com.selvavo.library.base",
            "com.selvavo.module.account", "androidx.recyclerview");

    public static void main(String[] args) throws Exception {
        if (args[0].equals("jetify")) {
            Set<FileMapping> files = new LinkedHashSet<>();
            // Arguments after the mode are read as (input, output) pairs; a trailing unpaired
            // argument is ignored.
            for (int i = 1; i + 1 < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                    .transform2(files, true, false);
            return;
        }
        if (args[0].equals("stableids")) {
            writeStableIds(args);
            return;
        }
        Map<String, String> values = new HashMap<>();
        // Each final R.txt line must split into four fields: "int string title 0x7f0e001b" maps
        // "string title" to "0x7f0e001b", and the split limit keeps a styleable's whole "{ a, b }"
        // list as one value.
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], p[3]);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (int i = 3; i < args.length; i++) {
            Path dir = Path.of(args[i]);
            Path rtxt = dir.resolve("R.txt");
            // Directories without a non-empty R.txt are skipped before their manifest is read.
            if (!Files.isRegularFile(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = pkg.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (!m.find() || KEPT.contains(m.group(1))) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                String value = values.get(p[1] + " " + p[2]);
                // Entries absent from the final R.txt are left out of the generated class.
                if (value == null) continue;
                boolean array = p[0].equals("int[]");
                // The braced list from the final R.txt becomes a Java array initializer, "new
                // int[] { a, b }".
                if (array) value = "new int[] " + value;
                // One nested class per resource kind, emitted in the TreeMap's sorted order.
                types.computeIfAbsent(p[1], t -> new StringBuilder()).append("    public static final ")
                        .append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + m.group(1) + ";\n\npublic final class R {\n");
            types.forEach((t, body) -> out.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
            out.append("}\n");
            Path file = Path.of(args[2], m.group(1).replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        }
    }

    private static void writeStableIds(String[] args) throws Exception {
        // Group 1 is a class name, groups 2 and 3 are an int field and its optional value, and
        // groups 4 and 5 are an int array and its brace contents.
        Pattern member = Pattern.compile("class (\\w+)|static int (\\w+)(?: = (-?\\w+))?;|static int\\[\\] (\\w+) = \\{([^}]*)}");
        Set<String> lines = new TreeSet<>();
        for (int i = 2; i < args.length; i++) {
            String type = "";
            // Arrays are kept per file in source order, so an index field resolves only against
            // arrays declared above it.
            Map<String, long[]> arrays = new HashMap<>();
            Matcher m = member.matcher(Files.readString(Path.of(args[i])));
            while (m.find()) {
                if (m.group(1) != null) {
                    type = m.group(1);
                } else if (m.group(4) != null) {
                    arrays.put(m.group(4), Arrays.stream(m.group(5).split(",")).map(String::trim).filter(v -> !v.isEmpty())
                            .mapToLong(Long::decode).toArray());
                } else if (!type.equals("styleable")) {
                    // Non-styleable fields need an initializer, because its text goes to
                    // Long.decode.
                    lines.add(String.format("com.selvavo.zlpx:%s/%s = 0x%08x", type, m.group(2), Long.decode(m.group(3))));
                } else {
                    String field = m.group(2), array = null;
                    for (String name : arrays.keySet()) {
                        // The longest prefix wins: with arrays Box and Box_Inner, the field
                        // Box_Inner_color belongs to Box_Inner.
                        if (field.startsWith(name + "_") && (array == null || name.length() > array.length())) array = name;
                    }
                    int index = m.group(3) == null ? 0 : Long.decode(m.group(3)).intValue();
                    // A missing initializer counts as index 0; a field with no matching array, or
                    // an index past the array's end, is skipped.
                    if (array == null || index >= arrays.get(array).length) continue;
                    long id = arrays.get(array)[index];
                    String attr = field.substring(array.length() + 1);
                    // Only ids from 0x7f000000 up whose attr does not start with android_ are
                    // written, e.g. Box = {0x7f040001, 0x7f040002} with Box_tint = 1 gives
                    // attr/tint = 0x7f040002; the TreeSet keeps one copy of identical lines.
                    if (id >= 0x7f000000L && !attr.startsWith("android_")) lines.add(String.format("com.selvavo.zlpx:attr/%s = 0x%08x", attr, id));
                }
            }
        }
        Files.write(Path.of(args[1]), lines);
    }
}
