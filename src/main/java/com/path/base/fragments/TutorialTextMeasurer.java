/*
 * Finds the longest title, body and footer across all steps of a tutorial entry point and returns
 * them together as a LongestTutorialTexts.
 */
package com.path.base.fragments;

public class TutorialTextMeasurer {
    public static LongestTutorialTexts measure(BaseTutorialCardFragment.TutorialEntryPoint data) {
        // Starting from empty strings, any non-empty title or body wins. Because the comparison is
        // strict, ties keep the earlier text: for "Hello" and then "Howdy", "Hello" stays. Steps
        // must return non-null titles and bodies, since their lengths are read directly.
        String longestTitle = "";
        String longestBody = "";
        // Footers may be null; null footers are skipped, and the result stays null when no step
        // has a footer.
        String longestFooter = null;
        for (int i = 0; i < data.getStepCount(); i++) {
            TutorialStep step = data.getStep(i);
            String title = step.getTitle();
            if (title.length() > longestTitle.length()) {
                longestTitle = title;
            }
            title = step.getBody();
            if (title.length() > longestBody.length()) {
                longestBody = title;
            }
            title = step.getFooter();
            // A footer is compared against the longest footer so far.
            if (title != null && (longestFooter == null || title.length() > longestFooter.length())) {
                longestFooter = title;
            }

        }
        return new LongestTutorialTexts(longestTitle, longestBody, longestFooter);
    }

}
