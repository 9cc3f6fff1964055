package com.elmelia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: links (feature 9). The stand-in licence refuses the feature, so each test checks the
 * refusal and then calls what the check guards, with the values onCreate reads from the link.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayLinkTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.installEnglish();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Opens the link as the system would and checks that the feature is refused. */
    static DisplayLink open(Intent intent) {
        // Clearing earlier dialogs makes getLatestAlertDialog return the one this start shows, not
        // one left over from an earlier step.
        ShadowAlertDialog.reset();
        DisplayLink link = Robolectric.buildActivity(DisplayLink.class, intent).setup().get();
        assertEquals("Function not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return link;
    }

    /** Taps the link span with the given text and returns the intent it started. */
    static Intent tapLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        // Every span whose text equals the given text is clicked. If none matches, the returned
        // intent is whatever was started before, or null.
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
            }
        }
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    @Test
    public void aWordLinkShowsItsTextAndAVerseLinkOpensTheVerse() throws Exception {
        // DisplayTextTest.open shows verse 1 in English, whose comment view carries the word link
        // "namuna".
        DisplayText reader = DisplayTextTest.open(1, "eng");
        Intent word = tapLink(reader.commentView, "namuna");
        assertEquals("gb://pro/w/namuna", word.getDataString());
        DisplayLink link = open(word);
        // With no row and a row id of 0, the path /w/namuna alone selects the word.
        link.loadLinkRow(null, 0, "/w/namuna");
        AppTestSupport.idle();
        assertTrue(AppTestSupport.screenText(link).startsWith("namuna — sample. Used in BG 1.1 and SB 1.1.1."));
        assertEquals("References to: namuna", link.getTitle().toString());

        Intent verse = tapLink(link.htmlView, "SB 1.1.1");
        assertEquals("gb://pro/SB/1/1/1", verse.getDataString());
        DisplayLink resolver = open(verse);
        // For a verse path, loadLink starts DisplayText with the verse and then finishes the
        // resolving activity.
        resolver.loadLink("/SB/1/1/1", false);
        AppTestSupport.idle();
        Activity text = AppTestSupport.follow(resolver);
        assertTrue(AppTestSupport.screenText(text).contains("Sample verse 1.1.1: The walker leaves home at sunrise."));
        assertTrue(resolver.isFinishing());
    }

    @Test
    public void grLinksOpenAnotherPackOrOfferItsDownload() throws Exception {
        AppTestSupport.installPack("texts", "rus");
        DisplayLink link = open(new Intent(Intent.ACTION_VIEW, Uri.parse("gr://rus/texts/BG/1/2")));
        // grHost and grBook hold the language and the collection that the gr URI names in its host
        // and first path part.
        link.grHost = "rus";
        link.grBook = "texts";
        link.loadLink("/texts/BG/1/2", true);
        AppTestSupport.idle();
        Intent text = shadowOf(link).getNextStartedActivity();
        assertEquals("rus", text.getStringExtra("Language"));
        // With rus installed, the link opens verse 2 in Russian with rowID 2.
        assertEquals(2, text.getLongExtra("rowID", 0));

        // fra is not installed, so the link offers a download and shows no toast.
        DisplayLink missing = open(new Intent(Intent.ACTION_VIEW, Uri.parse("gr://fra/texts/BG/1/2")));
        missing.grHost = "fra";
        missing.grBook = "texts";
        missing.loadLink("/texts/BG/1/2", true);
        AppTestSupport.idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the collection and the language in upper case.
        assertEquals("The linked book pack TEXTS (FRA) is not installed. Download it now?",
                shadowOf(offer).getMessage().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(ShowDownloadableFiles.class.getName(),
                shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownTargetsAreReported() {
        DisplayLink verse = open(new Intent(Intent.ACTION_VIEW, Uri.parse("gb://pro/BG/9/9")));
        // An unknown verse path shows a toast that includes the path, and nothing is started.
        verse.loadLink("/BG/9/9", false);
        AppTestSupport.idle();
        assertEquals("The linked text was not found: /BG/9/9", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verse).getNextStartedActivity());

        DisplayLink word = open(new Intent(Intent.ACTION_VIEW, Uri.parse("gb://pro/w/nothing")));
        // An unknown word shows a different toast and finishes the activity.
        word.loadLinkRow(null, 0, "/w/nothing");
        AppTestSupport.idle();
        assertEquals("Linked page not found", ShadowToast.getTextOfLatestToast());
        assertTrue(word.isFinishing());
    }
}
