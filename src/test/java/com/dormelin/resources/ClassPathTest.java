package com.dormelin.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ClassPathTest {

    @Test
    void classPathIsAnExistingDirectoryEndingWithSlash() {
        String classPath = ClassPath.getIntace().getClassPath();
        assertTrue(new File(classPath).isDirectory(), classPath);
        assertTrue(classPath.endsWith("/"), classPath);
    }

    @Test
    void resourcePathTurnsDotsBeforeTheLastIntoFolders() throws Exception {
        File root = new File(ClassPathTest.class.getResource("/").toURI());
        String path = ClassPath.getreSourcePath("config.AppConfig.properties");
        assertEquals(new File(root, "config/AppConfig.properties"), new File(path));
        assertNull(ClassPath.getreSourcePath("config.Missing.properties"));
        assertNull(ClassPath.getreSourcePath(null));
    }
}
