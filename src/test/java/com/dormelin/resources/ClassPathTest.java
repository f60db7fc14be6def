/*
 * Tests ClassPath, which finds the class-path root directory and maps dotted resource names to
 * files under it. One test loads ClassPath from a jar that holds only that class, in a loader with
 * no parent, to check that the class still initializes there.
 */
package com.dormelin.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

class ClassPathTest {

    @Test
    void classPathIsAnExistingDirectoryEndingWithSlash() {
        String classPath = ClassPath.getIntace().getClassPath();
        assertTrue(new File(classPath).isDirectory(), classPath);
        assertTrue(classPath.endsWith("/"), classPath);
    }

    @Test
    void classPathIsFoundFromAJarWithNoRootResource() throws Exception {
        File jar = File.createTempFile("classpath", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry name must match the package path so the loader can find the class by name.
            out.putNextEntry(new JarEntry("com/dormelin/resources/ClassPath.class"));
            out.write(Files.readAllBytes(Paths.get(ClassPath.class.getResource("ClassPath.class").toURI())));
        }
        // With a null parent the loader sees only the jar, so ClassPath initializes without the
        // test class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null)) {
            Class<?> type = Class.forName(ClassPath.class.getName(), true, loader);
            // Invoked by reflection because this ClassPath is a different class from the one
            // imported here.
            assertNotNull(type.getMethod("getIntace").invoke(null));
        }
    }

    @Test
    void resourcePathTurnsDotsBeforeTheLastIntoFolders() throws Exception {
        File root = new File(ClassPathTest.class.getResource("/").toURI());
        String path = ClassPath.getreSourcePath("config.AppConfig.properties");
        // Every dot before the last becomes a folder, so config.AppConfig.properties maps to
        // config/AppConfig.properties. A name with no file gives null.
        assertEquals(new File(root, "config/AppConfig.properties"), new File(path));
        assertNull(ClassPath.getreSourcePath("config.Missing.properties"));
        File spaced = new File(root, "with space/Spaced.properties");
        spaced.getParentFile().mkdirs();
        spaced.createNewFile();
        // A folder with a space must resolve to the real path, with no URL escape such as %20.
        assertEquals(spaced, new File(ClassPath.getreSourcePath("with space.Spaced.properties")));
        assertNull(ClassPath.getreSourcePath(null));
    }
}
