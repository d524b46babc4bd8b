/*
 * Turns a folder of AAR files into inputs for the app build, in two passes over the same sorted
 * list. The first pass runs Jetifier on each AAR into work/jetified. The second pass reads that
 * copy only if it exists, else the original AAR, and sends each entry to one of three places:
 * classes to the classes folder, resources to aar-res, and the manifest package to a line of
 * packages.txt. unjar and copy are the shared writers: unjar streams each entry of a nested jar
 * through copy, which creates parent folders and overwrites.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step of deps/pom.xml: rewrites each AAR's old support-library references to AndroidX
 * (Jetifier), then unpacks its classes (classes.jar and libs/*.jar) into the jar being built and
 * its res/ and assets/ folders under aar-res/NAME/, and lists each AAR's package in aar-res/packages.txt,
 * for the app build's aapt step.
 * Arguments: folder of AARs, work folder, classes output folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]), work = new File(args[1]), classes = new File(args[2]);
        File jetified = new File(work, "jetified");
        jetified.mkdirs();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name fixes the unpacking order; since copy overwrites, a class or
        // resource path found in two AARs ends up with the content from the later name.
        Arrays.sort(aars);
        for (File aar : aars) {
            // AndroidX's own AARs (androidx.browser keeps android.support.customtabs) are refused: kept as they are.
            try {
                // A new processor is built for each AAR, from Jetifier's default config.
                Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, false, true, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
                processor.transform2(Collections.singleton(new FileMapping(aar, new File(jetified, aar.getName()))), true, true);
            } catch (Exception e) {
                // Deleting any partial output makes the second pass fall back to the untouched
                // AAR, because it reads the jetified copy only when that file exists.
                new File(jetified, aar.getName()).delete();
                System.out.println("Kept as it is: " + aar.getName());
            }
        }
        File resRoot = new File(classes, "aar-res");
        resRoot.mkdirs();
        StringBuilder packages = new StringBuilder();
        // Captures the first package attribute in the manifest text, e.g.
        // package="com.example.lib" yields com.example.lib.
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : aars) {
            File out = new File(jetified, aar.getName());
            if (!out.exists()) out = aar;
            // Only a trailing .aar is stripped, so foo-1.0.aar gives the folder name foo-1.0 under
            // aar-res.
            String name = aar.getName().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(out)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // classes.jar and every jar under libs/ are expanded into the same classes
                    // folder, merging them into one tree.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream s = zip.getInputStream(e)) { unjar(s, classes); }
                    } else if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        // Debian's aapt 1 knows <item type="id"> but not the newer <id> tag.
                        String text = new String(zip.getInputStream(e).readAllBytes(), "UTF-8")
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        copy(new ByteArrayInputStream(text.getBytes("UTF-8")), new File(resRoot, name + "/" + n));
                    } else if (n.startsWith("res/") || n.startsWith("assets/")) {
                        // This branch comes after the res/values one, so values XML files never
                        // reach it and keep their rewrite; all other res and assets files are
                        // copied byte for byte.
                        copy(zip.getInputStream(e), new File(resRoot, name + "/" + n));
                    } else if (n.equals("AndroidManifest.xml")) {
                        String text = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        Matcher m = pkg.matcher(text);
                        // An AAR whose manifest has no package attribute adds no line; each line
                        // is the folder name, a space and the package, e.g. "foo-1.0
                        // com.example.lib".
                        if (m.find()) packages.append(name).append(' ').append(m.group(1)).append('\n');
                    }
                }
            }
        }
        // Written even when no package was found, so the file exists after every run.
        Files.write(new File(resRoot, "packages.txt").toPath(), packages.toString().getBytes("UTF-8"));
    }

    /**
     * Expands a jar stream into dir, keeping each entry's relative path.
     */
    static void unjar(InputStream s, File dir) throws IOException {
        ZipInputStream z = new ZipInputStream(s);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // The merged output gets none of the source jars' manifests or signature files (.SF,
            // .RSA).
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            if (e.getName().endsWith(".SF") || e.getName().endsWith(".RSA")) continue;
            // copy reads only the current entry, because a ZipInputStream reports end of stream at
            // the end of each entry; Files.copy leaves z open for the next getNextEntry.
            copy(z, new File(dir, e.getName()));
        }
    }

    static void copy(InputStream s, File f) throws IOException {
        // Missing parent folders are created first, and an existing file is replaced, so the last
        // write to a path wins.
        f.getParentFile().mkdirs();
        Files.copy(s, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
