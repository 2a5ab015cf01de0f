package com.path.activities.settings;

/**
 * The pages behind the about menu. fromUrl returns null for an unknown URL.
 */
enum SettingsFragment$AboutPage {
   TERMS_OF_USE("https://social-app.example/terms?nolayout"),
   PRIVACY("https://social-app.example/privacy?nolayout"),
   SUPPORT("http://service.social-app.example");

   String url;

   private SettingsFragment$AboutPage(String url) {
      this.url = url;
   }

   private static SettingsFragment$AboutPage fromUrl(String url) {
      SettingsFragment$AboutPage[] pages = values();
      int length = pages.length;

      for(int i = 0; i < length; ++i) {
         SettingsFragment$AboutPage page = pages[i];
         if(page.url.equals(url)) {
            return page;
         }
      }

      return null;
   }
}
