/*
 * Covers the main score grid, which starts with a uid extra and shows an empty state until a
 * folder arrives through the folder chooser's result. Added folders persist across launches, open
 * their pictures on tap and are removed after a confirmed long press. Other tests force the
 * session timeout by shifting a private timestamp through reflection, and walk the drawer entries
 * to the screens they start. Helpers read the grid's first item through its adapter and take
 * started intents from Robolectric's queue in order.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.musicscore.Activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class GridActTest extends AppTest {
    /**
     * Holds the score folder created per test; it is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static GridAct start() {
        // uid is sent as an int here, while the shop later receives it as the string "42".
        return Robolectric.buildActivity(GridAct.class, new Intent().putExtra("uid", 42)).setup().get();
    }

    private static View item(GridAct grid) {
        GridView list = grid.findViewById(R.id.grid_look);
        // Builds the view for position 0 straight from the adapter with no recycled view, so it
        // works whether or not the grid is laid out; its R.id.lin child takes the clicks below.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.lin);
    }

    private static String name(GridAct grid) {
        return ((TextView) item(grid).findViewById(R.id.filename)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the queue, so successive calls see
        // started screens in order, and the assert fails if the next one is of another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutFoldersShowsTheEmptyState() {
        GridAct grid = start();
        // With no stored folders the empty view shows and the grid is hidden.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.grid_look).getVisibility());
    }

    @Test
    public void addsOpensAndRemovesAScoreFolder() throws Exception {
        File folder = tmp.newFolder("score");
        for (String name : new String[] {"a.jpg", "notes.txt"}) new File(folder, name).createNewFile();
        // b.png is a real 100x50 PNG so it can be decoded, whereas a.jpg and notes.txt are empty
        // files.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "b.png"))) {
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridAct grid = start();
        click(grid, R.id.AddBtn);
        Intent chooser = started(grid, FolderChooserActivity.class);
        assertTrue(chooser.getBooleanExtra("isFolderChooser", false));
        // Plays back the chooser's RESULT_OK with the folder as a File extra, the same form the
        // chooser returns in FolderChooserTest.
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("file_path", folder));
        assertEquals(View.GONE, grid.findViewById(R.id.nodata).getVisibility());
        assertEquals("score", name(grid));

        // A new GridAct still lists the folder, so adding it stored it beyond the first activity.
        GridAct again = start();
        assertEquals("score", name(again));
        item(again).performClick();
        ChoosePicsActivity pics = next(again);
        assertEquals("score", text(pics, R.id.title_pics));
        ViewGroup pages = pics.findViewById(R.id.pics_recycler);
        // There are two pages, one for each image file, with notes.txt left out.
        assertEquals(2, pages.getChildCount());
        // b.png (100x50) is the second page: once Fresco has decoded it, its view takes the picture's proportions
        View page = pages.getChildAt(1).findViewById(R.id.img);
        // 100 wide by 50 high gives height * 2 == width; the wait allows for decoding finishing
        // after the list is shown.
        waitFor(() -> page.getLayoutParams().height * 2 == page.getLayoutParams().width);

        item(again).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grid empties after the dialog's positive button, and a fresh launch shows the empty
        // state, so the removal was stored too.
        waitFor(() -> ((GridView) again.findViewById(R.id.grid_look)).getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, start().findViewById(R.id.nodata).getVisibility());
    }

    /** Stops the screen, lets five minutes pass and brings it back: it must send the user to log in again. */
    private static void expiresAfterFiveMinutesAway(ActivityController<? extends Activity> screen) throws Exception {
        screen.pause().stop();
        // getDeclaredField looks only at the activity's own class, so both GridAct and
        // FolderChooserActivity must declare prelongTim themselves.
        Field stoppedAt = screen.get().getClass().getDeclaredField("prelongTim");
        stoppedAt.setAccessible(true);
        // 300001 ms is five minutes (300000) plus one, moving the recorded time just past the
        // limit; the value is read back and shifted, not replaced.
        stoppedAt.setLong(screen.get(), stoppedAt.getLong(screen.get()) - 300001);
        // Coming back is expected to find the limit exceeded, open LoginActivity and show the
        // expired-login toast.
        screen.start().resume();
        started(screen.get(), LoginActivity.class);
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginExpiresAfterFiveMinutesAway() throws Exception {
        ActivityController<GridAct> grid = Robolectric.buildActivity(GridAct.class, new Intent().putExtra("uid", 42)).setup();
        grid.pause().resume(); // the permission prompt covers the screen without stopping it
        expiresAfterFiveMinutesAway(grid);
        Intent chooser = new Intent().putExtra("isFolderChooser", true).putExtra("file_path", tmp.getRoot().getAbsolutePath());
        // The same expiry is expected of the folder chooser, opened here on the temporary root.
        expiresAfterFiveMinutesAway(Robolectric.buildActivity(FolderChooserActivity.class, chooser).setup());
    }

    @Test
    public void drawerEntriesLeadToTheirScreens() throws Exception {
        GridAct grid = start();
        DrawerLayout drawer = grid.findViewById(R.id.drawerLayout);
        View left = grid.findViewById(R.id.left_content);
        click(grid, R.id.SettingBtn);
        // SettingBtn toggles the left drawer: the first click opens it and the second closes it.
        assertTrue(drawer.isDrawerOpen(left));
        click(grid, R.id.SettingBtn);
        assertFalse(drawer.isDrawerOpen(left));
        click(grid, R.id.goshop);
        // The shop gets uid as the string "42", although GridAct was started with the int 42.
        assertEquals("42", started(grid, ShopActivity.class).getStringExtra("uid"));
        click(grid, R.id.goshoppingcar);
        started(grid, ShoppingCarActivity.class);
        click(grid, R.id.gohelp);
        // Help and about open the same kind of text page, told apart only by the text they show.
        assertEquals(grid.getString(R.string.help_text), text(next(grid), R.id.content_textpage));
        click(grid, R.id.goabout);
        assertEquals(grid.getString(R.string.about_text), text(next(grid), R.id.content_textpage));
        click(grid, R.id.gozhengpuwang);
        // This entry starts no screen, since the next started intent, checked below, must be the
        // login one.
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
        click(grid, R.id.LogOut_Btn);
        started(grid, LoginActivity.class);
        // Logging out both opens the login screen and finishes the grid.
        assertTrue(grid.isFinishing());
    }
}
