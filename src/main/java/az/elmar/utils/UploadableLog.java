package az.elmar.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the game's log lines in memory, echoing each to android.util.Log. */
public class UploadableLog {

    private static final UploadableLog instance = new UploadableLog();

    private final List<String> lines = new ArrayList<>();

    public static UploadableLog getInstance() {
        return instance;
    }

    public synchronized void addText(String text) {
        lines.add(text);
        Log.d("UploadableLog", text);
    }
}
