/*
 * Drives the answer book activity by clicks and reads back what it shows, comparing it with the
 * raw answer lists and with the user's own answers file. The tap helper reveals an answer and then
 * flips back to the question, so each call returns one drawn answer and leaves the screen ready
 * for the next draw. The own-answers test deletes the file under Application.EXTERNAL_DIR first,
 * because a later visit reads that file and leftovers from an earlier run would change what can be
 * drawn.
 */
package com.cq.ssjhs.timeplan.chase;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.answer.AnswerActivity;
import com.cq.ssjhs.timeplan.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The answer book: answers by mode, the user's own answers, help and close. */
@RunWith(RobolectricTestRunner.class)
public class AnswerBookTest {

    private static List<String> raw(int id) {
        List<String> lines = new ArrayList<>();
        // Loads a raw resource as lines, so drawn answers can be checked for membership in it.
        FileUtils.readLines(RuntimeEnvironment.getApplication().getResources().openRawResource(id), lines);
        return lines;
    }

    private static String tap(AnswerActivity book) {
        // Clicking the answer view reveals an answer; the click on show afterwards brings the
        // question back, so the next call draws anew.
        book.findViewById(R.id.answer).performClick();
        String shown = ((TextView) book.findViewById(R.id.answer)).getText().toString();
        book.findViewById(R.id.show).performClick();
        return shown;
    }

    /**
     * Depth-first search for the first EditText under view, because the dialog's input is looked
     * up without an id; returns null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void add(AnswerActivity book, String answer) {
        book.findViewById(R.id.edit_answers).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must contain an EditText here, since a null result from the search would
        // throw on setText.
        editText(dialog.getWindow().getDecorView()).setText(answer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so that work posted by the positive button runs before the caller
        // checks the toast or the file.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsAnswerFromTheListOfTheMode() {
        AnswerActivity book = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        TextView answer = (TextView) book.findViewById(R.id.answer);
        List<String> answers = raw(R.raw.answer), best = raw(R.raw.best_answer);
        assertTrue(answers.size() >= 3 && best.size() >= 3);

        // a tap reveals an answer and hides the button; the next tap brings the question back
        book.findViewById(R.id.answer).performClick();
        assertTrue(answers.contains(answer.getText().toString()));
        assertEquals(View.GONE, book.findViewById(R.id.show).getVisibility());
        book.findViewById(R.id.show).performClick();
        assertEquals(book.getString(R.string.dummy_content), answer.getText().toString());
        assertEquals(View.VISIBLE, book.findViewById(R.id.show).getVisibility());

        // lol switches the mode: after the first click, taps draw from best_answer, and after the
        // second click they draw from answer again.
        book.findViewById(R.id.lol).performClick();
        for (int i = 0; i < 10; i++) {
            assertTrue(best.contains(tap(book)));
        }
        book.findViewById(R.id.lol).performClick();
        for (int i = 0; i < 10; i++) {
            assertTrue(answers.contains(tap(book)));
        }
    }

    @Test
    public void ownAnswersAreKeptAndComeUpEmptyOnesRefused() throws Exception {
        File file = new File(Application.EXTERNAL_DIR, "wsy_answers.txt");
        file.delete();
        AnswerActivity book = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        add(book, "");
        // An empty entry is refused with a toast and writes nothing, not even an empty file.
        assertEquals("添加内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        add(book, "出门记得带伞");
        List<String> saved = new ArrayList<>();
        FileUtils.readLines(new FileInputStream(file), saved);
        // The saved entry is written as its own line in the file.
        assertEquals("[出门记得带伞]", saved.toString());

        // a new visit reads the file: the own answer is one of those a tap can show
        AnswerActivity again = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        boolean seen = false;
        // Draws are random, so the loop taps up to 400 times and stops the first time the own
        // answer shows.
        for (int i = 0; i < 400 && !seen; i++) {
            seen = tap(again).equals("出门记得带伞");
        }
        assertTrue(seen);
    }

    @Test
    public void helpDialogAndClose() {
        AnswerActivity book = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        book.findViewById(R.id.help).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Only the GET ANSWER phrase in the help text is checked.
        assertTrue(((TextView) help.findViewById(android.R.id.message)).getText().toString().contains("GET ANSWER"));
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog counts as closed only after the looper has run what the button posted.
        assertFalse(help.isShowing());
        book.findViewById(R.id.close).performClick();
        // The close button finishes the activity.
        assertTrue(book.isFinishing());
    }
}
