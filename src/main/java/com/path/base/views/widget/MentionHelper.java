/*
 * A lazily created shared helper for mentions. styleMentions and linkMentions turn each Mention's
 * index range into bold, clickable spans on display text. insertMention renders a name as a bitmap
 * chip and puts "@Name," under a MentionImageSpan in an EditText. extractMentions reads those
 * spans back into Mention objects, so inserted chips round-trip to user ids and ranges.
 */
package com.path.base.views.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Mention;

import java.util.ArrayList;
import java.util.List;

public class MentionHelper {
    private static MentionHelper instance;
    /**
     * These three are loaded once, on the first call to createMentionDrawable.
     */
    private Resources resources;
    private Drawable background;
    private int textColor;

    public static MentionHelper getInstance() {
        if(instance == null) {
            instance = new MentionHelper();
        }
        return instance;
    }

    /**
     * Mention indexes are relative to the comment body, but the text starts with the speaker's
     * name and ": ". Each range is therefore shifted by that prefix. For example, "Ann: " has
     * length 5, so a mention at 0..4 becomes 5..9.
     */
    public CharSequence styleMentions(Comment comment, CharSequence commentText) {
        List<Mention> mentionList = comment.mentioned_people;
        if(mentionList == null || mentionList.size() <= 0) return commentText;

        final String saidBy = comment.getUser().getFirstName().trim();
        String textToHighlight = saidBy + ": ";
        SpannableStringBuilder spannable = new SpannableStringBuilder(commentText);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, textToHighlight.length(), 0);
        for(int i = 0; i < mentionList.size(); i++) {
            Mention mention = mentionList.get(i);
            int start = mention.startIndex + textToHighlight.length();
            int end = mention.endIndex + textToHighlight.length();
            // Uses break, so the first out-of-range mention also skips every mention after it. An
            // end equal to the text length is allowed.
            if(start > commentText.length() || end  > commentText.length()) {
                break;
            }

            String id = mention.userId;
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new MentionUserSpan(this, id), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Same as styleMentions but with no name prefix, so the indexes are used unshifted and the
     * spans are MentionUserLinkSpan.
     */
    public CharSequence linkMentions(Comment comment, CharSequence commentText) {
        List<Mention> mentionList = comment.mentioned_people;
        if(mentionList == null || mentionList.size() <= 0) return commentText;

        SpannableStringBuilder spannable = new SpannableStringBuilder(commentText);
        for(int i = 0; i < mentionList.size(); i++) {
            Mention mention = mentionList.get(i);
            int start = mention.startIndex;
            int end = mention.endIndex;
            if(start > commentText.length() || end  > commentText.length()) {
                break;
            }

            String id = mention.userId;
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new MentionUserLinkSpan(this, id), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private Drawable createMentionDrawable(final String name, final TextPaint paint) {
        if(resources == null) {
            resources = App.getAppContext().getResources();
            background = resources.getDrawable(R.drawable.mention_friend_background);
            textColor = resources.getColor(R.color.black);
        }

        final int hpadding = 2;
        final int vpadding = 2;
        final int textPadding = vpadding * 2;
        // The height is the font's ascent-to-descent distance plus 4 dp, which is twice the 2 dp
        // vertical padding.
        int bgHeight = (int) (-paint.ascent() + paint.descent() + BaseViewUtils.dpToPx(textPadding));

        float[] widthArray = new float[1];
        paint.getTextWidths(" ", widthArray);
        // The name is limited to 120 dp minus the width of one space, and longer names are
        // ellipsized at the end.
        float maxTextLength = BaseViewUtils.dpToPx(120) - widthArray[0];

        CharSequence ellipsizedName = ellipsizeText(name, paint, maxTextLength);

        // The width is the measured ellipsized text plus 2 dp on each side.
        int bgWidth = (int) Math.floor(paint.measureText(ellipsizedName, 0, ellipsizedName.length())) + BaseViewUtils.dpToPx(hpadding) * 2;

        Bitmap b = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);

        if (background != null) {
            background.setBounds(0, 0, bgWidth, bgHeight);
            background.draw(c);
            // The resource color is applied only when a background exists, and it is set on the
            // caller's paint object itself.
            paint.setColor(textColor);
        }

        float offsetCenterY = getTextCenterY(paint, bgHeight);
        c.drawText(ellipsizedName, 0, ellipsizedName.length(), BaseViewUtils.dpToPx(hpadding), offsetCenterY, paint);

        return new BitmapDrawable(resources, b);
    }

    private CharSequence ellipsizeText(CharSequence source, TextPaint paint, float maxPixels) {
        return TextUtils.ellipsize(source, paint, maxPixels, TextUtils.TruncateAt.END);
    }

    /**
     * Returns the baseline that vertically centers the text. For example, ascent -30, descent 8
     * and height 46 give a text height of 38, so (46-38)/2 + 30 = 34.
     */
    private float getTextCenterY(TextPaint paint, int height) {
        final float textHeight = -paint.ascent() + paint.descent();
        return (height - textHeight) / 2f - paint.ascent();
    }


    public void insertMention(EditText editText, String mentionName, String mentionId) {
        Drawable drawable = createMentionDrawable(mentionName, editText.getPaint());
        if(drawable == null) return;

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        String userInsert = "@" + mentionName + ",";

        // Reading the cursor again after the insert gives the end of the inserted text. For
        // example, a cursor at 6 and "@Ann," give an end of 11 and a span over 6..11.
        int start = editText.getSelectionStart();

        editText.getText().insert(start, userInsert);
        int end = editText.getSelectionStart();

        SpannableStringBuilder spannable = new SpannableStringBuilder(editText.getText());
        MentionImageSpan userSpan = new MentionImageSpan(drawable, mentionId);
        spannable.setSpan(userSpan, end - userInsert.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText replaces the whole content, so the trailing space and the cursor are put back
        // afterwards. In the example, the space goes at 11 and the cursor at 12.
        editText.setText(spannable);
        editText.getText().insert(end, " ");
        editText.setSelection(end + 1);
    }

    /**
     * Builds one Mention per MentionImageSpan, taking the user id from the span's source and the
     * range from the span's position. Returns an empty list when there are none.
     */
    public List<Mention> extractMentions(Spannable editText) {
        List<Mention> mentionList = new ArrayList<Mention>();
        int bufferSize = editText.length();
        MentionImageSpan[] spans = editText.getSpans(0, bufferSize, MentionImageSpan.class);
        for(MentionImageSpan span : spans) {
            Mention mention = new Mention();
            mention.userId = span.getSource();
            mention.startIndex = editText.getSpanStart(span);
            mention.endIndex = editText.getSpanEnd(span);
            mentionList.add(mention);
        }
        return mentionList;
    }

}
