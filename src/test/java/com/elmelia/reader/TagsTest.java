/*
 * Checks the tag screens against MyApp.userData. For TagList it covers the rows, the tab-menu add
 * and font items, the rename and delete context items, and opening a tag into TaggedItemList. For
 * TagEdit it covers a note's check boxes, where OK saves the ticks and Cancel leaves the saved
 * tags as they were. Lists are read back as one string holding every row in order, so a single
 * assertion covers contents, counts and sort order. setUp installs the English pack before each
 * test, and tearDown stops the server after it.
 */
package com.elmelia.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.elmelia.reader.AppTestSupport.installEnglish;
import static com.elmelia.reader.AppTestSupport.nextStarted;
import static com.elmelia.reader.NotesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TagList (add, rename, delete, open) and TagEdit (a note's tags). */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @Before
    public void setUp() throws Exception {
        installEnglish();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Casts the latest AlertDialog's view to EditText, types into it and presses the positive
     * button. It must therefore be called right after the step that opens a text prompt; any other
     * latest dialog fails the cast.
     */
    private static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void tagListAddRenameDeleteOpen() {
        long note = readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "a note");
        long other = readerNote(3, 1, 1, "2", 2, 0, 0, 0, "", "another");
        // Adding "beta" twice gives two tags with one name. Tag 1 is the first "beta", as the
        // counts below show: both notes get it, so one beta row shows 2 and the other shows 0.
        MyApp.userData.addTag("beta");
        MyApp.userData.addTag("Alpha");
        MyApp.userData.addTag("beta");
        MyApp.userData.addTagToNote(1, note);
        MyApp.userData.addTagToNote(1, other);
        Central central = AppTestSupport.start(Central.class, new Intent());
        TagList tags = (TagList) tab(central, 4);
        // By name, each tag with its own count, also two of one name.
        assertEquals("Alpha\n0\n--\nbeta\n2\n--\nbeta\n0\n--\n", rows(tags.getListView()));

        tapTabMenu(central, 4, R.menu.tabs_menu_t, R.id.tabmenu_add_topic);
        answerDialog("Gamma");
        assertTrue(rows(tags.getListView()).endsWith("Gamma\n0\n--\n"));

        // Context item 120 only brings up a "Function not available" dialog, so the rename is
        // driven through renameTag(0) directly.
        tags.onContextItemSelected(contextItem(120, 0));
        assertEquals("Function not available", dialogTitle());
        tags.renameTag(0);
        // The rename prompt opens holding row 0's current name.
        assertEquals("Alpha", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        answerDialog("Delta");
        // beta sorts before Delta and Gamma, so the order ignores case; by plain char order, the
        // capitals would come first.
        assertEquals("beta\n2\n--\nbeta\n0\n--\nDelta\n0\n--\nGamma\n0\n--\n", rows(tags.getListView()));

        // Item 110 deletes row 0, the beta that held both notes. The note is left with no tag, and
        // getTagNames gives an empty string.
        tags.onContextItemSelected(contextItem(110, 0));
        assertEquals("beta\n0\n--\nDelta\n0\n--\nGamma\n0\n--\n", rows(tags.getListView()));
        assertEquals("", MyApp.userData.getTagNames(note));

        tapTabMenu(central, 4, R.menu.tabs_menu_t, R.id.tmenu_font_inc);
        // The row is built fresh through the adapter with no recycled view, so the size read is
        // the one a new row gets after the increase.
        TextView label = tags.getListAdapter().getView(0, null, tags.getListView()).findViewById(R.id.tag_label);
        assertEquals(23f, label.getTextSize(), 0.01);

        // After the delete, position 1 is Delta, which the intent's TagName extra confirms.
        tags.getListView().performItemClick(null, 1, 0);
        Intent open = nextStarted(central);
        assertEquals(TaggedItemList.class.getName(), open.getComponent().getClassName());
        assertEquals("Delta", open.getStringExtra("TagName"));
        assertEquals("Topic : Delta\n", AppTestSupport.screenText(
                AppTestSupport.start(TaggedItemList.class, open).findViewById(R.id.title_bar)));
    }

    @Test
    public void tagListShowsNoRowsOnceItsTagsAreGone() {
        MyApp.userData.addTag("Alpha");
        // Built with buildActivity, so the same controller can later take this activity through
        // pause, stop, restart and resume.
        ActivityController<TagList> list = Robolectric.buildActivity(TagList.class).setup();
        assertEquals("Alpha\n0\n--\n", rows(list.get().getListView()));
        // The only tag is deleted while the screen is up. After the lifecycle pass below, the list
        // must show no rows rather than the old one.
        MyApp.userData.deleteTag(1);
        list.pause().stop().restart().start().resume();
        assertEquals("", rows(list.get().getListView()));
    }

    /**
     * Builds each row anew through the adapter and reads its check box, one "[x] name" or "[ ]
     * name" line per row.
     */
    private static String checks(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.check_tag);
            text.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        }
        return text.toString();
    }

    /**
     * Each click toggles the box, so an even count leaves it as it was. The box belongs to a newly
     * built row view, so the tick must reach the adapter's data for checks and OK to see it.
     */
    private static void tick(ListView list, int position, int times) {
        CheckBox box = list.getAdapter().getView(position, null, list).findViewById(R.id.check_tag);
        for (int i = 0; i < times; i++) {
            box.performClick();
        }
    }

    @Test
    public void tagEditChoosesTheTagsOfANote() {
        long note = readerNote(3, 1, 1, "1", 1, 0, 0, 0, "", "a note");
        MyApp.userData.addTag("Alpha");
        MyApp.userData.addTag("Beta");
        MyApp.userData.addTagToNote(1, note);
        Intent forNote = new Intent().putExtra("TAGEDIT_NOTEID", note);
        TagEdit edit = AppTestSupport.start(TagEdit.class, forNote);
        assertEquals("[x] Alpha\n[ ] Beta\n", checks(edit.getListView()));

        edit.findViewById(R.id.button_AddTag).performClick();
        answerDialog("Gamma");
        assertEquals("[x] Alpha\n[ ] Beta\n[ ] Gamma\n", checks(edit.getListView()));
        // Beta is ticked once and Alpha twice, so Alpha stays checked. OK then saves Alpha and
        // Beta, and Gamma, added but never ticked, is left out.
        tick(edit.getListView(), 1, 1);
        tick(edit.getListView(), 0, 2);
        edit.findViewById(R.id.button_OK).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Alpha, Beta", MyApp.userData.getTagNames(note));

        // Cancel keeps what was saved.
        TagEdit again = AppTestSupport.start(TagEdit.class, forNote);
        assertEquals("[x] Alpha\n[x] Beta\n[ ] Gamma\n", checks(again.getListView()));
        // Gamma is ticked here, and then Cancel must drop the tick without saving it.
        tick(again.getListView(), 2, 1);
        again.findViewById(R.id.button_CANCEL).performClick();
        assertTrue(again.isFinishing());
        assertEquals("Alpha, Beta", MyApp.userData.getTagNames(note));
    }
}
