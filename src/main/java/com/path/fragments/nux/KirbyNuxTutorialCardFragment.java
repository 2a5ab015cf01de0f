/*
 * Configures a two-card tutorial driven by KirbyNuxTutorialController: the MAIN entry point shows
 * the WELCOME page, then MESSAGING. createArguments stores the chosen entry point in a Bundle.
 * Page supplies each card's image resource, title and body text. PageAction supplies the button
 * view id and caption resource for moving on or finishing. Card text is resolved once from the
 * application context when the Page enum is first initialized, and stays fixed afterwards.
 */
package com.path.fragments.nux;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.TutorialController;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.TutorialColors;
import com.path.base.fragments.TutorialStep;
import com.path.common.util.guava.Lists;
import com.path.controllers.KirbyNuxTutorialController;

import java.util.List;

public class KirbyNuxTutorialCardFragment extends BaseTutorialCardFragment {

  @Override
  public TutorialController getTutorialController() {
    return KirbyNuxTutorialController.getInstance();
  }

  @Override
  protected void onPageBound(View contentView, int position) {
    super.onPageBound(contentView, position);
    TextView messageTextView= (TextView)contentView.findViewById(R.id.tutorial_card_message);
    // Reserves three lines for the message even when its text is shorter.
    messageTextView.setMinLines(3);
  }

  public static Bundle createArguments(EntryPoint entryPoint) {
    Bundle args = new Bundle();
    // Stored as a Serializable, which every enum constant is, under the ENTRY_POINT key.
    args.putSerializable("ENTRY_POINT", entryPoint);
    return args;
  }

  public enum EntryPoint implements BaseTutorialCardFragment.TutorialEntryPoint<KirbyNuxTutorialCardFragment> {
    MAIN(Page.WELCOME, Page.MESSAGING);
    private List<TutorialStep> pageList;
    EntryPoint(TutorialStep... pages) {
      // getStep indexes this list in argument order, so valid positions run from 0 to
      // getStepCount() - 1; any other index throws from List.get.
      pageList = Lists.newArrayList(pages);
    }
    @Override
    public TutorialStep getStep(int position) {
      return pageList.get(position);
    }

    @Override
    public int getStepCount() {
      return pageList.size();
    }

    @Override
    public void onStepChanged(int newPosition) {
    }
  }

  enum Page implements TutorialStep {
    WELCOME(R.drawable.nux_moments_01,
      R.string.kirby_nux_tutorial_welcome_title,
      R.string.app_welcome_name,
      R.string.kirby_nux_tutorial_welcome_message,
      PageAction.NEXT
    ),

    MESSAGING(R.drawable.nux_moments_04,
      R.string.nux_messaging_title,
      R.string.nux_messaging_body,
      PageAction.FINISH
    );

    private final int imageId;
    private String imageUri;
    private String title;
    private String message;
    private final TutorialColors actions;

    /**
     * Used by WELCOME: the usernameId string is passed as the format argument of the title string.
     */
    Page(final int imageId,
         final int titleId,
         final int usernameId,
         final int msgId,
         final TutorialColors action) {
      this.imageId = imageId;
      this.actions = action;
      String someone = App.getAppContext().getString(usernameId);
      message = App.getAppContext().getString(msgId);
      title = App.getAppContext().getString(titleId, someone);
    }

    /**
     * Used by MESSAGING, whose title takes no format argument.
     */
    Page(final int imageId,
         final int titleId,
         final int msgId,
         final TutorialColors colors) {
      this.imageId = imageId;
      this.actions = colors;
      message = App.getAppContext().getString(msgId);
      title = App.getAppContext().getString(titleId);
    }

    @Override
    public int getItemCount() {
      // Returns the drawable resource id of the card image.
      return imageId;
    }

    @Override
    public String getSubtitle() {
      return imageUri;
    }

    @Override
    public String getCaption() {
      return null;
    }

    @Override
    public TutorialColors getAction() {
      return actions;
    }

    @Override
    public String getBody() {
      return message;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public String getFooter() {
      return null;
    }
  }

  enum PageAction implements TutorialColors {

    NEXT(R.id.nux_tutorial_action_next, R.string.kirby_nux_tutorial_next),
    FINISH(R.id.nux_tutorial_action_next, R.string.kirby_nux_tutorial_control_button);

    private final int actionId;
    private final int captionId;

    /**
     * Both constants use the same action view id and differ only in their caption string resource.
     */
    PageAction(int buttonId, int caption) {
      this.actionId = buttonId;
      this.captionId = caption;
    }

    @Override
    public int getBackgroundColor() {
      // Returns the action button's view id, not a color value.
      return actionId;
    }

    @Override
    public int getTextColor() {
      // Returns the caption string resource id.
      return captionId;
    }

    @Override
    public int getAccentColor() {
      // Every action reports the same none id here, and getDotColor reports 0.
      return R.id.nux_tutorial_action_none;
    }

    @Override
    public int getDotColor() {
      return 0;
    }

  }
}
