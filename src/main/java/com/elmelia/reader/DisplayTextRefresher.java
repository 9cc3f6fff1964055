/*
 * Fills the reader screen's views from the strings a TextLoadTask left on its reader, then
 * restores highlights and wires up links and the related-lectures and reference-count labels. run
 * reads and writes everything through holder.reader, so the text fields must already be loaded
 * when it is posted. For letters, the Sanskrit, transliteration and first-translation views are
 * skipped. Elsewhere an empty string hides its view while a null one leaves it as it was.
 * Highlights are restored only after the commentary's spannable text is in place. Movement methods
 * and focus are set after that.
 */
package com.elmelia.reader;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

/*  Runs on UI (main) thread.
    1. assigns loaded text data to the elements of UI.
    2. restores highlights.
    3. sets up the related lectures and references labels.
    4. enables links in text.
 */
class DisplayTextRefresher implements Runnable {
    /**
     * The task whose reader holds the loaded strings and views; RelatedLectureClickListener also
     * reaches the reader through this field.
     */
    final TextLoadTask holder;

    DisplayTextRefresher(TextLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.reader.titleView.setMinTextSize(10);
        holder.reader.titleView.setText(holder.reader.getDisplayTitle());
        holder.reader.title2View.setMinTextSize(10);
        // title2View gets buildTitleText(false), while the references label below uses
        // buildTitleText(true).
        holder.reader.title2View.setText(holder.reader.buildTitleText(false));
        if (!holder.reader.isLetter) {
            if (holder.reader.cSanskritText != null)
                if (!holder.reader.cSanskritText.equals("")) {
                    holder.reader.sanskritView.setText(
                            holder.reader.trimTrailingNewlines(Html.fromHtml(holder.reader.cSanskritText)));
                    // Sanskrit is drawn two units larger than the textScale used for the
                    // translations and commentary.
                    holder.reader.sanskritView.setTextSize(holder.reader.textScale + 2);
                } else
                    holder.reader.sanskritView.setVisibility(View.GONE);
            if (holder.reader.cTranslitText != null)
                if (!holder.reader.cTranslitText.equals("")) {
                    // Both upper- and lower-case paragraph tags are rewritten because
                    // String.replace is case-sensitive, and the rewritten markup is stored back
                    // into cTranslitText.
                    holder.reader.cTranslitText = holder.reader.cTranslitText
                            .replace("<p>", "<p line-height=\"0.3\">");
                    holder.reader.cTranslitText = holder.reader.cTranslitText
                            .replace("<P>", "<P line-height=\"0.3\">");
                    holder.reader.translitView.setText(
                            holder.reader.trimTrailingNewlines(Html.fromHtml(holder.reader.cTranslitText)));
                    // A 0.8 multiplier packs transliteration lines tighter than the 1.05 used for
                    // the body and commentary.
                    holder.reader.translitView.setLineSpacing(0f, 0.8f);
                } else {
                    holder.reader.translitView.setVisibility(View.GONE);
                    // An empty transliteration also clears cShowSanskrit before
                    // updateSanskritVisibility runs further down.
                    holder.reader.cShowSanskrit=false;
                }
            if (holder.reader.cTransl1Text != null)
                if (!holder.reader.cTransl1Text.equals("")) {
                    Spannable transl1Text = (Spannable) holder.reader.trimTrailingNewlines(
                            Html.fromHtml(holder.reader.cTransl1Text));
                    // Set as a SPANNABLE buffer with a link movement method, then handed to
                    // replaceUrlSpans for this view.
                    holder.reader.transl1View.setText(transl1Text, TextView.BufferType.SPANNABLE);
                    holder.reader.transl1View.setMovementMethod(SelectableLinkMovement.getInstance());
                    holder.reader.transl1View.setTextSize(holder.reader.textScale);
                    holder.reader.replaceUrlSpans(holder.reader.transl1View);
                } else {
                    holder.reader.transl1View.setVisibility(View.GONE);
                    holder.reader.transl1View.setText("");
                }
        }
        // The body text is handled for letters too; an empty body hides transl2View.
        if (!holder.reader.cTextBody.equals("")) {
            if (!holder.reader.useCustomFont)
                holder.reader.cTextBody = MyApp.replaceDiacritics(holder.reader.activityContext, holder.reader.cTextBody, holder.reader.language);
            holder.reader.transl2View.setText(holder.reader.trimTrailingNewlines(Html.fromHtml(holder.reader.cTextBody)));
            holder.reader.transl2View.setTextSize(holder.reader.textScale);
            holder.reader.transl2View.setLineSpacing(0f, 1.05f);
        } else {
            holder.reader.transl2View.setVisibility(View.GONE);
        }
        holder.reader.commentView.setTextSize(holder.reader.textScale);
        holder.reader.commentView.setLineSpacing(0f, 1.05f);
        // Indent is 15% of commentView's current pixel width, so a 1000 px view gives 150. A view
        // not yet laid out reports width 0, which makes the indent 0.
        int indent=(int)(0.15*holder.reader.commentView.getWidth());
        if (!holder.reader.useCustomFont)
            holder.reader.cCommentText = MyApp.replaceDiacritics(holder.reader.activityContext, holder.reader.cCommentText, holder.reader.language);
        Spannable htmlText = (Spannable) holder.reader.trimTrailingNewlines(Html.fromHtml(holder.reader.cCommentText));
        // bgColor stays 0 when the API level is 11 or lower or commentView has no background. It
        // is then passed to applyQuoteSpans with the orange colour, 10 and the indent.
        int bgColor=0;
        if (Build.VERSION.SDK_INT > 11) {
            ColorDrawable commentBackground = (ColorDrawable) holder.reader.commentView.getBackground();
            if (commentBackground != null )
                bgColor=commentBackground.getColor();
        }
        holder.reader.applyQuoteSpans(htmlText,bgColor,MyApp.resources.getColor(R.color.displaytext_orange_text_Shloka),10,indent);

        holder.reader.commentView.setText(htmlText, TextView.BufferType.SPANNABLE);
        // This uses the length of cCommentText after any diacritic replacement, not the length of
        // the trimmed displayed text.
        holder.reader.commentLength = holder.reader.cCommentText.length();

        // restoreHighlights runs only once commentView holds the new spannable text, and
        // skipHighlightRestore is set right after it.
        holder.reader.restoreHighlights();
        holder.reader.skipHighlightRestore = true;

        // New SelectableLinkMovement instances replace the movement methods set earlier, including
        // the shared getInstance one given to transl1View above.
        holder.reader.commentView.setMovementMethod(new SelectableLinkMovement());
        if (!holder.reader.isLetter)
            holder.reader.transl1View.setMovementMethod(new SelectableLinkMovement());
        holder.reader.transl2View.setMovementMethod(new SelectableLinkMovement());
        // Commentary link spans are replaced only for the "eng" language, whereas transl1View's
        // were replaced above for every language.
        if (holder.reader.language.equals("eng"))
            holder.reader.replaceUrlSpans(holder.reader.commentView);

        holder.reader.commentView.clearFocus();
        if (!holder.reader.isLetter)
            holder.reader.transl1View.clearFocus();
        holder.reader.transl2View.clearFocus();
        holder.reader.updateSanskritVisibility();
        // The label is shown only when hasLinkedBook is true, and its caption formats cTextNumber
        // into the localized title string.
        if (holder.reader.relatedLabel != null) {
            holder.reader.relatedLabel.setVisibility(holder.reader.hasLinkedBook ? View.VISIBLE : View.GONE);
            holder.reader.relatedLabel.setOnClickListener(new RelatedLectureClickListener(this));
            String caption = String.format(MyApp.resources.getString(R.string.txt_related_lectures_title),
                    holder.reader.cTextNumber);
            holder.reader.relatedLabel.setText(caption);
        }

        if (holder.reader.refsCountView != null) {
            // refsCount is the number of references: the label shows only when it is
            // positive, and the same value is printed in the text.
            holder.reader.refsCountView.setVisibility(holder.reader.refsCount > 0 ? View.VISIBLE : View.GONE);
            // Joins the book abbreviation and the long title form with a single space; the result
            // fills the second placeholder of the references string.
            String dbLabel = holder.reader.cBookAbbrev + " " + holder.reader.buildTitleText(true);
            holder.reader.refsCountView.setText(
                    String.format(MyApp.resources.getString(R.string.txt_number_of_refs2text), String.valueOf(holder.reader.refsCount), dbLabel));
        }

    }
}
