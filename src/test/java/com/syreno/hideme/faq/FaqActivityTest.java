/*
 * Opens the FAQ screen and joins the text of every child of the first container under the content
 * root. It then checks that each of the four question and answer strings appears there, and that
 * the home button finishes the activity.
 */
package com.syreno.hideme.faq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syreno.hideme.AppTestBase;
import com.syreno.hideme.R;

import org.junit.Test;

/** The FAQ screen. */
public class FaqActivityTest extends AppTestBase {
    @Test
    public void showsQuestionsAndAnswersAndUpCloses() {
        FaqActivity a = launch(FaqActivity.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        // Each child is cast to TextView, so a child of any other type in that container makes the
        // test throw.
        for (int i = 0; i < ((ViewGroup) page.getChildAt(0)).getChildCount(); i++) {
            shown.append(((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(i)).getText()).append('\n');
        }
        for (int id : new int[] {R.string.faq_question_1, R.string.faq_answer_1, R.string.faq_question_2,
                R.string.faq_answer_2, R.string.faq_question_3, R.string.faq_answer_3, R.string.faq_question_4,
                R.string.faq_answer_4}) {
            assertTrue(shown.toString().contains(a.getString(id)));
        }
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
