// Stand-in for NeoForge's mod discovery: finds the mod's annotated classes on the classpath. Not NeoForge's code.
package net.neoforged.launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Looks through class directories for classes carrying an annotation. A class file is read as
 * bytes first and loaded (without initialising it) only if it names the annotation; the
 * stand-in's own packages are skipped.
 */
final class ClassScanner {
    private static final List<String> SKIPPED = List.of("net/minecraft/", "net/neoforged/", "com/mojang/");

    private ClassScanner() {
    }

    /** The class directories of {@code loader} (and of {@code java.class.path}), without ones nested in each other. */
    static List<Path> classDirectories(ClassLoader loader) {
        Set<Path> dirs = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    dirs.add(Paths.get(url.toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            Path path = Paths.get(entry).toAbsolutePath().normalize();
            if (!entry.isEmpty() && Files.isDirectory(path)) {
                dirs.add(path);
            }
        }
        List<Path> roots = new ArrayList<>();
        for (Path dir : dirs) {
            // A directory holding another class directory (e.g. the working directory) is not a class root itself.
            if (dirs.stream().noneMatch(other -> !other.equals(dir) && other.startsWith(dir))) {
                roots.add(dir);
            }
        }
        return roots;
    }

    /** The directory that holds {@code cls}'s class file. */
    static Path directoryOf(Class<?> cls) {
        try {
            return Paths.get(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath().normalize();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The classes under {@code dir} annotated with {@code annotation}, in path order. */
    static List<Class<?>> annotated(Path dir, Class<? extends Annotation> annotation, ClassLoader loader) {
        byte[] marker = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.sorted().toList()) {
                String relative = dir.relativize(file).toString().replace('\\', '/');
                if (!relative.endsWith(".class") || relative.endsWith("module-info.class")
                        || SKIPPED.stream().anyMatch(relative::startsWith) || !contains(Files.readAllBytes(file), marker)) {
                    continue;
                }
                String name = relative.substring(0, relative.length() - ".class".length()).replace('/', '.');
                Class<?> cls = Class.forName(name, false, loader);
                if (cls.isAnnotationPresent(annotation)) {
                    found.add(cls);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
