// Build step run by exec-maven-plugin in generate-sources: unpacks the AARs that Maven copied to
// target/aars (their classes onto the class paths, their res for aapt), links the resources with
// Debian's aapt into target/resources.ap_ and the R classes, and writes Robolectric's test_config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Static utilities ignore the order of arguments, but main needs them as the project base
 * directory, the target directory and the generated-sources directory. Missing arguments throw
 * before anything is deleted.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]), gen = Paths.get(args[2]);
        Path resRoot = target.resolve("aar-res");
        // Wiping both trees first keeps resources and R classes from AARs that are no longer under
        // target/aars out of the aapt input and out of the compiled sources.
        deleteTree(resRoot);
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        Path listing = target.resolve("aar-files.txt");
        // aar-files.txt lists every file unpacked on the previous run. Deleting exactly those
        // files removes classes of dropped AARs from classes and test-classes, and leaves the
        // files the build compiled there untouched.
        if (Files.exists(listing)) {
            for (String stale : Files.readAllLines(listing)) Files.deleteIfExists(Paths.get(stale));
        }
        List<String> written = new ArrayList<>();
        // Main AARs unpack into classes and test AARs into test-classes. Only main AARs contribute
        // res directories and R packages.
        for (String scope : new String[]{"main", "test"}) {
            Path into = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            // list returns paths sorted by name, so the unpack order is stable. When two AARs hold
            // the same class, the later name overwrites the earlier one through REPLACE_EXISTING.
            for (Path aar : list(target.resolve("aars").resolve(scope))) {
                // The name without ".aar" becomes a separate directory under aar-res, so
                // same-named resource files from different AARs never collide.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), into, written);
                        } else if (scope.equals("main") && n.startsWith("res/")) {
                            Path out = resRoot.resolve(name).resolve(n);
                            Files.createDirectories(out.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            if (n.startsWith("res/values")) {
                                // Applies to every directory starting with res/values, qualified
                                // ones included. Each "<id name=" opening is rewritten into the
                                // "<item type="id" name=" form, and the rest of the file is kept
                                // byte for byte.
                                data = new String(data, "UTF-8").replaceAll("<id name=", "<item type=\"id\" name=").getBytes("UTF-8");
                            }
                            Files.write(out, data);
                        } else if (scope.equals("main") && n.equals("AndroidManifest.xml") && zip.getEntry("R.txt") != null
                                && zip.getEntry("R.txt").getSize() > 0) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                // Only AARs that actually produced a res directory become extra -S inputs.
                if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) resDirs.add(resRoot.resolve(name).resolve("res").toString());
            }
        }
        // The listing is written before aapt runs, so the next run can still clean up if aapt
        // fails.
        Files.write(listing, written);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -f overwrites the output and -m puts R.java under package directories in -J.
        // --auto-add-overlay lets the extra -S directories add new resources rather than only
        // override existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        // Packages are joined with colons, so a.b and c.d become "a.b:c.d", and aapt also writes
        // an R class in each of them.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log. A non-zero exit aborts here, before any
        // test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Placed under com/android/tools in test-classes so that Robolectric finds it on the test
        // class path. It names the manifest, the resource apk and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.prisavan\n");
    }

    /**
     * A missing directory yields an empty list, so a scope with no AARs is skipped.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    /**
     * Each Files.copy reads only the current entry from the ZipInputStream, and getNextEntry then
     * advances to the next one.
     */
    static void unjar(InputStream in, Path into, List<String> written) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests and signature files (.SF, .RSA, .DSA) are skipped. Only class and
            // resource entries reach the shared class directory.
            if (e.isDirectory() || n.startsWith("META-INF/MANIFEST") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            Path out = into.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            // Every written path is recorded, including ones that overwrote a file from an earlier
            // jar. Duplicates in the list are harmless when deleting.
            written.add(out.toString());
        }
    }

    /**
     * Sorting in reverse puts children before their parents, so each directory is empty when it is
     * deleted. A missing directory is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
