// Stand-in for the installer engine: temporary files and folders.
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    public static String createTempDir() throws IOException {
        return Files.createTempDirectory("installer").toString();
    }

    public static String createTempFile() throws IOException {
        return File.createTempFile("installer", null).getPath();
    }

    /**
     * A new temporary file holding what the URL holds.
     */
    public static String createTempFile(URL url) throws IOException {
        String name = createTempFile();
        InputStream stream = url.openStream();
        Files.copy(stream, Paths.get(name), StandardCopyOption.REPLACE_EXISTING);
        stream.close();
        return name;
    }
}
