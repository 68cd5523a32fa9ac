/*
 * Makes AAR dependencies usable by plain javac, kotlinc and Robolectric. Everything runs from
 * main, which sets the static base, target and work paths before anything else runs. Library
 * resources are filtered against the attribute names the framework APK defines. They then go to
 * aapt together with the app's resources and a merged manifest, and aapt's R.txt supplies the
 * final ids. Each library's own R.txt is rewritten against those ids and compiled into
 * target/classes beside the unpacked library classes. The framework attribute set must be read
 * before any resource is copied, and aapt must finish before its symbols are read.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Build step run by Maven (exec-maven-plugin) before kotlinc: puts the classes of every AAR on the
 * class path, merges the libraries' resources and manifests into the app's, runs Debian's aapt,
 * compiles the R classes of the app and of every library, and writes Robolectric's
 * test_config.properties.
 *
 * Usage: java tools/AndroidBuild.java BASEDIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {
    /**
     * Package of the R class Robolectric is told to use, and the value put in place of
     * ${applicationId} in library manifests.
     */
    static final String APP_PACKAGE = "com.neusoft.niox";
    /**
     * Passed to aapt as --extra-packages, so aapt itself writes this package's R with the app's
     * ids; the per-library loop therefore skips it.
     */
    static final String EXTRA_PACKAGES = "com.tencent.qcloud.tuikit.tuichat";
    static Path base, target, work;

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the framework APK; with fewer arguments this
        // throws ArrayIndexOutOfBoundsException.
        base = Paths.get(args[0]).toAbsolutePath();
        String frameworkApk = args[1];
        target = base.resolve("target");
        work = target.resolve("android");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // Stale Hilt aggregated classes would make Hilt skip generating the component.
        for (Path p : List.of(classes, testClasses, work)) deleteTree(p);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(work);

        Set<String> frameworkAttrs = frameworkAttrs(frameworkApk);
        List<Path> mainAars = list(target.resolve("aar/main"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // A test AAR with the same file name as a main one is dropped, so each library is unpacked
        // once and its classes go to target/classes.
        List<Path> testAars = list(target.resolve("aar/test")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        List<String> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res").toString());
        List<String[]> libraries = new ArrayList<>(); // package, R.txt path
        List<String> libManifests = new ArrayList<>();
        int n = 0;
        // Main AARs come first, then test ones, each group in file-name order, and each AAR gets
        // its own numbered folder under work/aar; this is also the order of the -S folders given
        // to aapt.
        for (Path aar : concat(mainAars, testAars)) {
            Path into = mainNames.contains(aar.getFileName().toString()) ? classes : testClasses;
            Path dir = work.resolve("aar/" + (n++));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // The AAR's classes.jar and any jars under libs/ are spread into the class
                    // folder, and a class already put there by an earlier AAR is replaced.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzipJar(in, into); }
                    } else if (name.startsWith("res/")) {
                        copyResource(zip, e, dir, frameworkAttrs);
                    } else if (name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    }
                }
            }
            // The res folder exists only if copyResource wrote at least one file, so an AAR whose
            // resources all sit in -v30 or later folders adds no -S folder.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                libManifests.add(manifest.toString());
                // attr takes the first package attribute in the manifest; a library without one,
                // or without R.txt, still has its manifest merged but gets no R class.
                String pkg = attr(Files.readString(manifest), "package");
                if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraries.add(new String[]{pkg, dir.resolve("R.txt").toString()});
            }
        }

        Path merged = work.resolve("AndroidManifest.xml");
        Files.writeString(merged, mergeManifests(Files.readString(base.resolve("src/main/AndroidManifest.xml")), libManifests));

        Path gen = work.resolve("gen"), symbols = work.resolve("symbols"), apk = work.resolve("resources.ap_");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", merged.toString(), "-I", frameworkApk, "-F", apk.toString(), "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "--extra-packages", EXTRA_PACKAGES));
        // The app's own res folder is the first -S and aapt takes the leftmost match, so a
        // resource defined by both the app and a library comes from the app.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output reaches this process's console through inheritIO; a non-zero exit stops
        // the build before R.txt is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> ids = readSymbols(symbols.resolve("R.txt"));
        // add returns false for a package already present, so the app's and TUIChat's packages
        // (written by aapt) and a second AAR sharing an earlier library's package get no further
        // R.java.
        Set<String> done = new HashSet<>(List.of(APP_PACKAGE, EXTRA_PACKAGES));
        for (String[] lib : libraries) {
            if (!done.add(lib[0])) continue;
            Path out = gen.resolve(lib[0].replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, libraryR(lib[0], Files.readAllLines(Paths.get(lib[1])), ids));
        }
        compile(gen, classes);

        Properties config = new Properties();
        config.setProperty("android_merged_manifest", merged.toString());
        config.setProperty("android_resource_apk", apk.toString());
        config.setProperty("android_custom_package", APP_PACKAGE);
        // Robolectric looks this file up on the test class path to find the merged manifest, the
        // resource APK and the R package.
        Path configFile = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(configFile.getParent());
        try (Writer w = Files.newBufferedWriter(configFile)) { config.store(w, null); }
    }

    static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // A missing folder gives an empty list; sorting keeps the unpack order, and so which copy
        // of a class wins, the same on every run.
        try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists every entry before the folder that holds it, so Files.delete
            // never meets a non-empty folder.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void unzipJar(InputStream in, Path into) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Because && binds tighter than ||, this skips folders and the .SF, .RSA and .DSA
            // files directly under META-INF; other META-INF entries are copied, a later jar's
            // replacing an earlier one's.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path out = into.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Set<String> frameworkAttrs(String apk) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Each android:attr/NAME in aapt's dump adds NAME, for example android:attr/textColor adds
        // textColor; stderr is merged in and all output is read before waitFor.
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    static final Pattern VERSION = Pattern.compile("-v(\\d+)");
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>");
    static final Pattern STYLE_ITEM = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>");

    /** Copies one resource file, filtered for Debian's aapt (Android 10). */
    static void copyResource(ZipFile zip, ZipEntry e, Path dir, Set<String> frameworkAttrs) throws IOException {
        String folder = e.getName().split("/")[1];
        Matcher v = VERSION.matcher(folder);
        // The folder is the path segment after res/; a -vNN qualifier of 30 or more drops the
        // file, so values-v31/a.xml is skipped while drawable-v21/b.xml is copied.
        if (v.find() && Integer.parseInt(v.group(1)) >= 30) return;
        Path out = dir.resolve(e.getName());
        Files.createDirectories(out.getParent());
        byte[] data;
        try (InputStream in = zip.getInputStream(e)) { data = in.readAllBytes(); }
        if (e.getName().endsWith(".xml")) {
            String xml = new String(data, "UTF-8");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Each android: attribute, styleable attr and style item whose name the framework set
            // lacks is removed, and a known one is kept as written; if the set has no foo, '
            // android:foo="1"' goes together with its leading whitespace.
            xml = drop(ANDROID_ATTR, xml, frameworkAttrs);
            xml = drop(STYLEABLE_ATTR, xml, frameworkAttrs);
            xml = drop(STYLE_ITEM, xml, frameworkAttrs);
            data = xml.getBytes("UTF-8");
        }
        Files.write(out, data);
    }

    static String drop(Pattern pattern, String xml, Set<String> known) {
        Matcher m = pattern.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static String attr(String xml, String name) {
        // The name goes into the pattern unescaped and must follow whitespace; only the first
        // match counts, and null means none.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * group(2) is the body of application, null when the element is self-closing.
     */
    static final Pattern APPLICATION = Pattern.compile("<application[^>]*?(/>|>(.*?)</application>)", Pattern.DOTALL);
    /**
     * The back-reference ends an element at the first closing tag of its own kind, so group() is
     * the whole element whether self-closing or not.
     */
    static final Pattern TOP_ELEMENT = Pattern.compile("<(activity|activity-alias|provider|service|receiver|meta-data)\\b[^>]*?(/>|>.*?</\\1>)", Pattern.DOTALL);
    static final Pattern PERMISSION = Pattern.compile("<uses-permission\\b[^>]*/>");

    /** Adds the libraries' components and permissions to the app's manifest, once each by name. */
    static String mergeManifests(String app, List<String> libs) throws IOException {
        // Seeded with every component and permission name in the app manifest, so those always win
        // and a library's entry is added only the first time its name appears.
        Set<String> names = new HashSet<>();
        // Maps the opening tag of each androidx.startup InitializationProvider to the meta-data
        // gathered for it; LinkedHashMap keeps the first tag seen first.
        Map<String, StringBuilder> startup = new LinkedHashMap<>();
        StringBuilder components = new StringBuilder(), permissions = new StringBuilder();
        Matcher own = TOP_ELEMENT.matcher(app);
        while (own.find()) names.add(attr(own.group(), "android:name"));
        Matcher ownPerm = PERMISSION.matcher(app);
        while (ownPerm.find()) names.add(attr(ownPerm.group(), "android:name"));
        for (String lib : libs) {
            String xml = Files.readString(Paths.get(lib));
            String pkg = attr(xml, "package");
            // Library manifests write ${applicationId}, replaced here by the app package; tools:
            // attributes are removed along with their leading whitespace.
            xml = xml.replace("${applicationId}", APP_PACKAGE).replaceAll("\\s+tools:\\w+=\"[^\"]*\"", "");
            Matcher perm = PERMISSION.matcher(xml);
            while (perm.find()) if (names.add(attr(perm.group(), "android:name"))) permissions.append("    ").append(perm.group()).append('\n');
            Matcher application = APPLICATION.matcher(xml);
            if (!application.find() || application.group(2) == null) continue;
            Matcher c = TOP_ELEMENT.matcher(application.group(2));
            while (c.find()) {
                String element = c.group(), name = attr(element, "android:name");
                // A relative name gains the library package, so .Svc in package com.a becomes
                // com.a.Svc wherever that quoted value appears in the element.
                if (name != null && name.startsWith(".")) element = element.replace("\"" + name + "\"", "\"" + pkg + name + "\"");
                // Several libraries declare this provider, so instead of taking one whole, the
                // meta-data children are gathered under its opening tag, each name once.
                if ("androidx.startup.InitializationProvider".equals(name)) {
                    Matcher meta = TOP_ELEMENT.matcher(element.substring(element.indexOf('>') + 1));
                    StringBuilder sb = startup.computeIfAbsent(element.substring(0, element.indexOf('>') + 1), k -> new StringBuilder());
                    while (meta.find()) if (names.add(attr(meta.group(), "android:name"))) sb.append(meta.group()).append('\n');
                } else if (names.add(name)) {
                    components.append("        ").append(element).append('\n');
                }
            }
        }
        for (Map.Entry<String, StringBuilder> e : startup.entrySet()) {
            // Writes only the first gathered provider, and turns a self-closing opening tag into
            // an open one so the added closing tag matches.
            components.append("        ").append(e.getKey().replace("/>", ">")).append('\n').append(e.getValue()).append("        </provider>\n");
            break;
        }
        if (!app.contains("xmlns:tools")) app = app.replaceFirst("<manifest", "<manifest xmlns:tools=\"http://schemas.android.com/tools\"");
        app = app.replace("</application>", components + "    </application>");
        // Components go just before the closing application tag, and library permissions just
        // before the opening one.
        return app.replaceFirst("(<application)", permissions + "    $1");
    }

    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            // A line such as "int drawable icon 0x7f020001" becomes drawable/icon -> 0x7f020001;
            // array lines are skipped because their first word is int[].
            if (p.length == 4 && p[0].equals("int")) ids.put(p[1] + "/" + p[2], p[3]);
        }
        return ids;
    }

    /**
     * One library's R class: its own names, the merged table's ids. Styleable arrays keep framework
     * attribute ids, are sorted by id as the framework expects, and their indexes follow the sort.
     */
    static String libraryR(String pkg, List<String> lines, Map<String, String> ids) {
        Map<String, String> attrNames = new HashMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            // Maps each attr's id in the library's own R.txt to its name, for example 0x7f010003
            // -> foo, so array entries can be looked up by name in the merged table.
            if (p.length == 4 && p[1].equals("attr")) attrNames.put(p[3].trim(), p[2]);
        }
        Map<String, StringBuilder> types = new TreeMap<>();
        Map<String, List<Integer>> styleables = new HashMap<>();
        Map<String, int[]> order = new HashMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            StringBuilder sb = types.computeIfAbsent(p[1], k -> new StringBuilder());
            if (p[0].equals("int[]")) {
                String inner = p[3].replaceAll("[{}\\s]", "");
                List<Integer> values = new ArrayList<>();
                for (String v : inner.isEmpty() ? new String[0] : inner.split(",")) {
                    String id = v;
                    // Ids starting 0x01 are framework attributes and stay; others take the merged
                    // id of the attr with the same name, or keep the library's id when none is
                    // found.
                    if (!v.startsWith("0x01")) {
                        String merged = ids.get("attr/" + attrNames.get(v));
                        id = merged != null ? merged : v;
                    }
                    values.add(Integer.decode(id));
                }
                List<Integer> sorted = new ArrayList<>(values);
                Collections.sort(sorted);
                int[] newIndex = new int[values.size()];
                // Example: [0x7f010010, 0x010100d4] sorts to [0x010100d4, 0x7f010010], so newIndex
                // is [1, 0] and an index line "Foo_bar 0" is written as 1.
                for (int i = 0; i < values.size(); i++) newIndex[i] = sorted.indexOf(values.get(i));
                styleables.put(p[2], sorted);
                order.put(p[2], newIndex);
                sb.append("    public static int[] ").append(p[2]).append(" = { ")
                        .append(sorted.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "))).append(" };\n");
            } else if (p[1].equals("styleable")) {
                int index = Integer.parseInt(p[3].trim());
                String parent = null;
                for (String name : order.keySet())
                    if (p[2].startsWith(name + "_") && (parent == null || name.length() > parent.length())) parent = name;
                // Only arrays already read are found, so this relies on an array line coming
                // before its index lines; an index without a known array, or past its end, stays
                // as written.
                if (parent != null && index < order.get(parent).length) index = order.get(parent)[index];
                sb.append("    public static int ").append(p[2]).append(" = ").append(index).append(";\n");
            } else {
                String id = ids.get(p[1] + "/" + p[2]);
                // A name missing from aapt's table, such as one whose only file was filtered out,
                // gets no field.
                if (id != null) sb.append("    public static int ").append(p[2]).append(" = ").append(id).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> out.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
        return out.append("}\n").toString();
    }

    static void compile(Path sources, Path into) throws IOException {
        List<File> files;
        try (Stream<Path> s = Files.walk(sources)) { files = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        // Uses the compiler of the JDK running this tool; with no diagnostic listener or writer,
        // errors go to System.err.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            // -Xlint:-options silences javac's warning about compiling for release 8 without a
            // matching boot class path.
            List<String> options = List.of("-d", into.toString(), "-nowarn", "-source", "8", "-target", "8", "-encoding", "UTF-8", "-Xlint:-options");
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromFiles(files)).call())
                throw new IllegalStateException("R classes failed to compile");
        }
    }
}
