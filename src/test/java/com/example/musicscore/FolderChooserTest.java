/*
 * Drives the folder chooser on real temporary folders. Helpers create files, open the chooser on a
 * path and wait for its list to become visible after loading. They then tap rows and read back the
 * displayed names and the shown path. The tests check navigation into a subfolder and back out
 * through the "..." row. They also check that confirming succeeds only in a folder holding
 * pictures, and that it then returns that folder as the result.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.musicscore.Activity.FolderChooserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderChooserTest extends AppTest {
    /**
     * Gives each test a fresh root folder that is deleted afterwards, so listings contain only
     * what that test creates.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a subfolder of the temporary root holding empty files with the given names.
     */
    private File folder(String name, String... files) throws Exception {
        File folder = tmp.newFolder(name);
        for (String file : files) new File(folder, file).createNewFile();
        return folder;
    }

    private static FolderChooserActivity open(File folder) {
        // isFolderChooser is the extra GridAct is checked to set when it opens the chooser;
        // file_path names the folder to start in.
        Intent intent = new Intent().putExtra("isFolderChooser", true).putExtra("file_path", folder.getAbsolutePath());
        FolderChooserActivity chooser = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        loaded(chooser);
        return chooser;
    }

    private static ViewGroup loaded(FolderChooserActivity chooser) {
        ViewGroup list = chooser.findViewById(R.id.recyclerView);
        // The list is expected to stay hidden while a folder loads, so its visibility marks the
        // end of loading.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static List<String> tap(FolderChooserActivity chooser, int position) {
        // Clicks the R.id.view child of the row at that position, then waits for the reloaded
        // listing before reading names.
        loaded(chooser).getChildAt(position).findViewById(R.id.view).performClick();
        ViewGroup list = loaded(chooser);
        List<String> names = new ArrayList<>();
        // Reads only rows currently laid out as children, which covers the few entries these tests
        // create.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String path(Activity chooser) {
        return ((TextView) chooser.findViewById(R.id.save_path)).getText().toString();
    }

    @Test
    public void browsesIntoAndOutOfFolders() throws Exception {
        File sub = folder("b", "inner.png");
        for (String name : new String[] {"c.png", "a.txt"}) new File(tmp.getRoot(), name).createNewFile();
        FolderChooserActivity chooser = open(tmp.getRoot());
        // The root lists "..." first, then entries by name (a.txt, b, c.png), so position 2 is
        // folder b; inside it only inner.png follows "...".
        assertEquals(Arrays.asList("...", "inner.png"), tap(chooser, 2));
        assertEquals(sub.getAbsolutePath(), path(chooser));
        // Position 0 is "...", which goes back up to the root and shows the same four rows again.
        assertEquals(Arrays.asList("...", "a.txt", "b", "c.png"), tap(chooser, 0));
        assertEquals(tmp.getRoot().getAbsolutePath(), path(chooser));
    }

    @Test
    public void commitsOnlyAFolderOfPictures() throws Exception {
        FolderChooserActivity refused = open(folder("docs", "notes.txt", "song.mp3"));
        // title_right confirms; with only .txt and .mp3 files it shows the no-picture toast and
        // keeps the screen open.
        refused.findViewById(R.id.title_right).performClick();
        assertEquals(refused.getString(R.string.not_check_pic_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        File pics = folder("pics", "a.png", "b.jpg");
        FolderChooserActivity chooser = open(pics);
        chooser.findViewById(R.id.title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result carries the chosen folder as a File, so it compares equal to pics rather than
        // to a path string.
        assertEquals(pics, shadowOf(chooser).getResultIntent().getSerializableExtra("file_path"));
        assertTrue(chooser.isFinishing());
    }
}
