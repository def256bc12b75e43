package com.weltatra.android.sdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileStore {

    // The app's files folder, ending in a separator
    public static String getBaseDir() {
        return ActivityHelper.getGlobalApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    // The file's text, "" when there is no such file or it can't be read
    public static String read(String path) {
        File file = new File(path);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static void write(String content, String dir, String name) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
