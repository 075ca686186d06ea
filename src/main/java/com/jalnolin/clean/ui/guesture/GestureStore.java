package com.jalnolin.clean.ui.guesture;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's gestures, kept in the file "gestures" of the app's files folder. A gesture's name is
 * what it opens (a folder path). enabled mirrors the gesture switch.
 */
public class GestureStore {

    public static boolean enabled;
    private static GestureLibrary library;

    public static boolean isLoaded() {
        return library != null;
    }

    public static synchronized void load() {
        File file = new File(FileExplorerApplication.getInstance().getFilesDir(), "gestures");
        library = GestureLibraries.fromFile(file);
        library.load();
        enabled = UserSettings.getInstance().isGestureEnabled();
    }

    private static GestureLibrary library() {
        if (library == null) {
            load();
        }
        return library;
    }

    /** The names, sorted. */
    public static synchronized List<String> getGestureNames() {
        List<String> names = new ArrayList<>(library().getGestureEntries());
        Collections.sort(names);
        return names;
    }

    public static synchronized Gesture getGesture(String name) {
        List<Gesture> list = library().getGestures(name);
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /** Stores the gesture under name (replacing what was stored under it); false when it could not be saved. */
    public static synchronized boolean addGesture(String name, Gesture gesture) {
        library().removeEntry(name);
        library().addGesture(name, gesture);
        return library().save();
    }

    /** false when it could not be saved. */
    public static synchronized boolean removeGesture(String name) {
        library().removeEntry(name);
        return library().save();
    }

    /** The gesture stored under oldName is stored under newName instead. */
    public static synchronized boolean renameGesture(String oldName, String newName) {
        Gesture gesture = getGesture(oldName);
        if (gesture == null) {
            return false;
        }
        library().removeEntry(oldName);
        return addGesture(newName, gesture);
    }
}
