/*
 * Edit text for writing on a moment, with friend mentions and link previews. setup runs only once
 * per view: it stores the moment, starts a FriendsLoadTask, finds the mention list inside the
 * popover, creates the sectioned adapter and installs a MentionTextWatcher. showMentionPopover
 * builds two user adapters with sections for mentionable commenters and for friends, then sets
 * adaptersReady so that later showPopover calls only refresh them through updatePopover.
 * maybePreviewUrl, called from the textWatcher field's afterTextChanged, asks the UrlPreviewLayer
 * for a preview when the word just finished looks like a web address.
 */
package com.path.base.views.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.activities.friendpicker.MentionFriendsAdapter;
import com.path.activities.friendpicker.UserSelectListener;
import com.path.base.UserSession;
import com.path.base.views.PinnableHeaderListView;
import com.path.base.views.SectionHeaderItem;
import com.path.base.views.SectionedAdapter;
import com.path.base.views.UrlPreviewLayer;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MentionableEditText extends EditText {
    /**
     * Must be an Activity, since setup, showMentionPopover and showPopover cast it.
     */
    Context context;
    public Moment moment;
    public boolean popoverShowing;
    public RelativeLayout mentionPopover;
    public PinnableHeaderListView mentionList;
    public MentionFriendsAdapter mentionAdapter;
    public MentionFriendsAdapter commonFriendsAdapter;

    /**
     * collectMentionable only adds to this set, so repeated calls keep earlier users and collapse
     * duplicates.
     */
    public Set<User> commenters = new HashSet<User>();
    public List<User> friendsInCommon = Lists.newArrayList();

    public UrlPreviewLayer urlPreviewLayer;

    private SectionHeaderItem commentSection;
    private SectionHeaderItem commonSection;

    /**
     * Offset where the mention being typed starts; removeMentionText acts only while it is 0 or
     * more and sets it to -1 afterwards.
     */
    int mentionStart;
    /**
     * canMention refuses once this reaches 50.
     */
    int tagCount;

    public MentionableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Requires a non-null moment and an Activity context; a second call returns at once, so the
     * popover, preview layer and moment from the first call stay in place.
     */
    public void setup(RelativeLayout mentionPopover, UrlPreviewLayer urlPreviewLayer, Moment moment) {
        if (initialized) {
            return;
        }
        this.moment = moment;
        new FriendsLoadTask(this, (Activity) context, moment.userId).execute();
        this.mentionPopover = mentionPopover;
        mentionList = (PinnableHeaderListView) mentionPopover.findViewById(R.id.mention_friendlist);
        mentionList.setFastScrollEnabled(false);
        popoverAdapter = new SectionedAdapter(context);
        addTextChangedListener(new MentionTextWatcher(this));
        this.urlPreviewLayer = urlPreviewLayer;
        initialized = true;
    }

    /**
     * Adds the moment's author unless it is the session's user, then each commenter whose
     * onlyFriendsCanTag is FALSE, or TRUE while the commenter is a friend. A null flag keeps the
     * commenter out, as does TRUE for a non-friend.
     */
    public void collectMentionable(Moment moment) {
        // collect commenters
        if (moment != null && !moment.userId.equals(UserSession.getInstance().getUserId())) {
            commenters.add(moment.getUser());
        }
        for (Comment comment: moment.getComments()) {
            Boolean onlyFriendsCanTag = comment.getUser().onlyFriendsCanTag;
            if ((onlyFriendsCanTag != null && onlyFriendsCanTag == Boolean.FALSE)
                    || (onlyFriendsCanTag == Boolean.TRUE && comment.getUser().isFriend())) {
                commenters.add(comment.getUser());
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new MentionInputConnection(MentionableEditText.this, super.onCreateInputConnection(outAttrs), true);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Hide the popover when back is pressed
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hidePopover();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Does its work only until adaptersReady is set. When mentions are not allowed it returns
     * after creating the two adapters and leaves adaptersReady false, so a later call creates them
     * again.
     */
    final void showMentionPopover() {
        if (adaptersReady) {
            return;
        }
        mentionAdapter = new MentionFriendsAdapter((Activity) context, mentionListener);
        commonFriendsAdapter = new MentionFriendsAdapter((Activity) context, mentionListener);
        if (!canMention()) {
            return;
        }
        collectMentionable(moment);
        // Sections are added only for non-empty lists, so the popover may end up with one section
        // or none.
        if (commenters.size() > 0) {
            mentionAdapter.addUsers(commenters);
            commentSection = new SectionHeaderItem<User, MentionFriendsAdapter>(getResources().getString(R.string.mention_people_in_comment), true, mentionAdapter, R.layout.popover_section_header);
            popoverAdapter.addSection(commentSection);
        }
        if (friendsInCommon.size() > 0) {
            commonFriendsAdapter.addUsers(friendsInCommon);
            String commonSectionTitle;
            // The moment's owner, or anyone on an open moment, gets the friends-of-mine title;
            // everyone else gets friends in common.
            if (moment!=null && (moment.userId.equals(UserSession.getInstance().getUserId()) || moment.isOpenMoment())) {
                commonSectionTitle = getResources().getString(R.string.mention_friends_of_mine);
            } else {
                commonSectionTitle = getResources().getString(R.string.mention_friends_in_common);
            }
            commonSection = new SectionHeaderItem<User, MentionFriendsAdapter>(commonSectionTitle, true, commonFriendsAdapter, R.layout.popover_section_header);
            popoverAdapter.addSection(commonSection);
        }
        mentionList.setAdapter(popoverAdapter);
        popoverAdapter.notifyDataSetChanged();
        adaptersReady = true;
    }

    /**
     * Assumes showMentionPopover has already created both adapters; showPopover calls it only once
     * adaptersReady is true.
     */
    public void updatePopover() {
        popoverAdapter.releaseSections();
        mentionAdapter.addUsers(commenters);
        commonFriendsAdapter.addUsers(friendsInCommon);
        popoverAdapter.notifyDataSetChanged();
    }

    public void refreshPopover() {
        popoverAdapter.refreshSections();
    }

    public void removeMentionText(EditText target) {
        int mentionEnd = target.getSelectionEnd();
        if (mentionStart >= 0 && target.getText().length() > 0
                && mentionEnd <= target.getText().length() && mentionStart < mentionEnd) {
            target.getText().replace(mentionStart, mentionEnd, "");
            // Put the cursor where the removed mention started
            if (mentionStart >= 0) {
                target.setSelection(mentionStart);
            }
            mentionStart = -1;
        }
    }

    SectionedAdapter popoverAdapter;

    Filter.FilterListener filterListener = new Filter.FilterListener() {
        @Override
        public void onFilterComplete(int count) {
        }

    };

    public boolean initialized;

    public boolean adaptersReady = false;

    UserSelectListener mentionListener = new MentionUserSelectListener(MentionableEditText.this);
    /**
     * Mentions are off for private-sharing and inner-circle moments and after 50 tags; moment must
     * already have been set by setup.
     */
    private boolean canMention() {
        return moment.getVisibilityType() != Moment.VisibilityType.PRIVATE_SHARING &&
               moment.getVisibilityType() != Moment.VisibilityType.INNER_CIRCLE &&
               tagCount < 50;
    }

    /**
     * The popover is made visible in both branches.
     */
    final void showPopover() {
        if(!canMention()) {
            return;
        }

        if (!adaptersReady) {
            new FriendsLoadTask(MentionableEditText.this, (Activity) context, moment.userId).execute();
        } else {
            updatePopover();
        }

        mentionPopover.setVisibility(View.VISIBLE);
        popoverShowing = true;
    }

    /**
     * The null checks let this run from the back key before setup has supplied the popover or the
     * adapter.
     */
    final void hidePopover() {
        if (mentionPopover != null) {
            mentionPopover.setVisibility(View.GONE);
        }
        if (null != popoverAdapter) {
            popoverAdapter.refreshSections();
        }
        popoverShowing = false;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable str) {
            maybePreviewUrl(str);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Example: for "ab cd " with the cursor at 6, the last character is a space and previous is
     * "ab cd", so the word tested is "cd". With no space or line break in previous, the whole of
     * it is tested.
     */
    public void maybePreviewUrl(Editable str) {
        // If they just typed a space or line break, check for a URL at the end of the previous word.
        int cursor = getSelectionStart();
        if (cursor > 0 && length() >= cursor) {
            try {
                CharSequence last = str.subSequence(cursor - 1, cursor);
                if (last.toString().equals(" ") || last.toString().equals("\n")) {
                    String previous = str.subSequence(0, cursor - 1).toString();
                    int startOfText = 0;
                    if (previous.lastIndexOf(" ") >= 0) {
                        startOfText = previous.lastIndexOf(" ");
                    }
                    // A later line break wins over an earlier space, so the word starts after
                    // whichever separator comes last.
                    if (previous.lastIndexOf("\n") > startOfText) {
                        startOfText = previous.lastIndexOf("\n");
                    }
                    // startOfText points at the separator itself, so the substring includes it and
                    // trim removes it.
                    String lastWordTyped = previous.substring(startOfText, previous.length()).trim();
                    // Starts a preview only when none is shown; lookingAt needs the match to begin
                    // at the word's first character but not to cover the whole word.
                    if (!urlPreviewLayer.shown && android.util.Patterns.WEB_URL.matcher(lastWordTyped).lookingAt()) {
                        urlPreviewLayer.showPreview(lastWordTyped);
                    }
                }
            } catch (Throwable e) {
                // Don't crash trying to parse out a URL
            }
        }
    }
}
