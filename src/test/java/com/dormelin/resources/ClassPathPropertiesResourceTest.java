/*
 * Tests the class-path properties registry. Looking up a dotted path loads the file once and
 * returns the same resource on later lookups. get trims values while getValue does not, and reload
 * sorts paths into changed, unchanged and failed. The write helper puts files in the test
 * class-path root and pushes their modification time forward, so the next reload sees them as
 * changed.
 */
package com.dormelin.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The registry is static, so each test registers paths of its own.
 */
class ClassPathPropertiesResourceTest {

    /**
     * getInstance returns the shared registry. Calling getResource on it registers and loads a
     * path, and the same object reloads or removes any registered path.
     */
    private final ReSource registry = ClassPathPropertiesResource.getInstance();

    /**
     * Writes a file under the test class path root, its modification time moved past any earlier one.
     */
    private static File write(String name, String text, String charset) throws Exception {
        // Starts from the root that holds this test's class-path resources, which is where
        // ClassPath resolves dotted names.
        File file = new File(new File(ClassPathPropertiesResourceTest.class.getResource("/").toURI()), name);
        // Creates the folder, since a dotted name such as charset.Gbk.properties maps to a
        // subfolder.
        file.getParentFile().mkdirs();
        // Read before writing so the new stamp can be compared with the old one; it is 0 for a
        // file that does not exist yet.
        long before = file.lastModified();
        Files.write(file.toPath(), text.getBytes(charset));
        // Adds 2000 ms to the later of the old and new stamps, so the stamp is strictly newer even
        // on coarse file-system clocks: old 10000 and new 10000 give 12000.
        file.setLastModified(Math.max(before, file.lastModified()) + 2000);
        return file;
    }

    @Test
    void loadsAndReadsARegisteredFile() throws Exception {
        ReSource resource = registry.getResource("config.AppConfig.properties");
        // The raw value keeps its trailing spaces, while get returns it trimmed.
        assertEquals("Example App  ", resource.getValue("app.name"));
        assertEquals("Example App", resource.get("app.name"));
        assertNull(resource.get("app.missing"));
        Map map = resource.getMap();
        // Changing the map returned by getMap does not change what get returns afterwards.
        map.put("app.name", "changed");
        assertEquals("Example App", resource.get("app.name"));
        // Compared as File objects, so the paths are matched in normalized form rather than as raw
        // strings.
        assertEquals(new File(ClassPath.getreSourcePath("config.AppConfig.properties")),
                new File(resource.getResourceFilePath()));
        // A second lookup returns the same instance instead of loading the file again.
        assertSame(resource, registry.getResource("config.AppConfig.properties"));

        // A name with no file still yields a resource, but its values and file path are null.
        ReSource missing = registry.getResource("config.Nowhere.properties");
        assertNull(missing.get("app.name"));
        assertNull(missing.getResourceFilePath());
    }

    @Test
    void readsInTheCharsetGivenAtRegistrationOnly() throws Exception {
        // The Chinese text only decodes correctly if the resource reads the bytes as GBK.
        File file = write("charset/Gbk.properties", "name=中文\n", "GBK");
        ReSource resource = registry.getResource("charset.Gbk.properties", "GBK");
        assertEquals("中文", resource.get("name"));

        // The charset from the first registration wins. A later lookup that passes utf-8 gets the
        // same resource, and the reload below still decodes GBK.
        assertSame(resource, registry.getResource("charset.Gbk.properties", "utf-8"));
        write("charset/Gbk.properties", "name=中文\n", "GBK");
        // The content is identical, yet the reload reports succeeded, so the change is detected
        // from the newer modification time and not from the text.
        assertEquals(ReSource.RELOAD_STATE_SUCCEED, resource.reload("charset.Gbk.properties"));
        assertEquals("中文", resource.get("name"));
    }

    @Test
    void wrapperGetsTheTrimmedValueOrNull() {
        ReSource resource = registry.getResource("config.AppConfig.properties");
        // The wrapper gets null for an absent key and the trimmed text otherwise. Here null maps
        // to -1.
        Wrapper<Integer> toInteger = value -> value == null ? -1 : Integer.valueOf(value);
        assertEquals(8080, resource.getWrapperValue("app.port", toInteger));
        assertEquals(-1, resource.getWrapperValue("app.missing", toInteger));
    }

    @Test
    void reloadSortsEveryRegisteredPath() throws Exception {
        write("all/Changed.properties", "kept=old\nvalue=old\n", "utf-8");
        write("all/Same.properties", "value=same\n", "utf-8");
        ReSource changed = registry.getResource("all.Changed.properties");
        registry.getResource("all.Same.properties");
        // No file exists for this name, so the full reload lists it as failed.
        registry.getResource("all.Missing.properties");
        // Only this file is rewritten after registration, so Same keeps its old modification time
        // and is reported as unchanged.
        write("all/Changed.properties", "value=new\n", "utf-8");

        ReloadStatus status = registry.reload();
        assertTrue(status.getSuccessList().contains("all.Changed.properties"));
        assertTrue(status.getSameList().contains("all.Same.properties"));
        assertTrue(status.getFaliList().contains("all.Missing.properties"));
        assertEquals("new", changed.get("value"));
        // Keys deleted from the file stay loaded.
        assertEquals("old", changed.get("kept"));
    }

    @Test
    void reloadOfAllPathsWhileAnotherThreadRegistersOne() throws Exception {
        write("race/First.properties", "value=old\n", "utf-8");
        write("race/Second.properties", "value=old\n", "utf-8");
        registry.getResource("race.First.properties");
        registry.getResource("race.Second.properties");
        write("race/First.properties", "value=new\n", "utf-8");
        write("race/Second.properties", "value=new\n", "utf-8");
        // Threads started inside printf are collected so the test can wait for all of them at the
        // end.
        List<Thread> threads = new ArrayList<Thread>();
        PrintStream out = System.out;
        // reload prints each file it loads; at that moment another thread registers a new path.
        System.setOut(new PrintStream(out) {
            @Override
            public PrintStream printf(String format, Object... args) {
                // Each print registers a new name, numbered by how many threads came before. This
                // adds an entry to the registry while reload is still going through it.
                Thread thread = new Thread(() -> registry.getResource("race.Other" + threads.size() + ".properties"));
                threads.add(thread);
                thread.start();
                try {
                    // The bounded wait keeps the test from hanging if the registration blocks
                    // until reload finishes.
                    thread.join(500);
                } catch (InterruptedException ex) {
                    throw new IllegalStateException(ex);
                }
                // Delegates to the real stream so the output still appears.
                return super.printf(format, args);
            }
        });
        try {
            ReloadStatus status = registry.reload();
            assertTrue(status.getSuccessList().contains("race.First.properties"));
            assertTrue(status.getSuccessList().contains("race.Second.properties"));
        } finally {
            // Restores System.out even if an assertion fails, since the stream is global to the
            // JVM.
            System.setOut(out);
        }
        // Waits for any registration that was still running when reload returned.
        for (Thread thread : threads) {
            thread.join();
        }
    }

    @Test
    void reloadOfOnePathReturnsItsState() throws Exception {
        write("one/Changed.properties", "value=old\n", "utf-8");
        ReSource resource = registry.getResource("one.Changed.properties");
        registry.getResource("one.Missing.properties");
        // A file that has not been rewritten since registration reports the same state.
        assertEquals(ReSource.RELOAD_STATE_SAME, registry.reload("one.Changed.properties"));
        write("one/Changed.properties", "value=new\n", "utf-8");
        assertEquals(ReSource.RELOAD_STATE_SUCCEED, registry.reload("one.Changed.properties"));
        assertEquals("new", resource.get("value"));
        // A registered name with no file and a name never registered both report fail.
        assertEquals(ReSource.RELOAD_STATE_FAIL, registry.reload("one.Missing.properties"));
        assertEquals(ReSource.RELOAD_STATE_FAIL, registry.reload("one.Unregistered.properties"));
    }

    @Test
    void removedPathIsNoLongerReloadedAndLoadsAnew() throws Exception {
        write("removed/Removed.properties", "value=old\n", "utf-8");
        ReSource first = registry.getResource("removed.Removed.properties");
        // Removal drops the name from the registry, so the full reload below puts it in none of
        // the three lists.
        registry.removeResource("removed.Removed.properties");
        write("removed/Removed.properties", "value=new\n", "utf-8");

        ReloadStatus status = registry.reload();
        assertFalse(status.getSuccessList().contains("removed.Removed.properties"));
        assertFalse(status.getSameList().contains("removed.Removed.properties"));
        assertFalse(status.getFaliList().contains("removed.Removed.properties"));

        ReSource second = registry.getResource("removed.Removed.properties");
        // Looking the name up again creates a new resource from the current file, while the
        // removed resource keeps its old values.
        assertNotSame(first, second);
        assertEquals("old", first.get("value"));
        assertEquals("new", second.get("value"));
    }
}
