/*
 * Shows the terms of service or privacy policy page in a WebView, picked by the "content_link"
 * intent extra ("TOS" or "PP"). onCreate stores the extra before super.onCreate and loads the page
 * once the WebView field is bound. provideTitle maps the same extra to a title string. Any other
 * value leaves the page blank and the title null.
 */
package com.path.base.activities;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AboutPathActivity extends TitledActivity {
	private String contentLink;

	@BindView(R.id.about_webview)
	WebView aboutWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentLink = getIntent().getStringExtra("content_link");
		super.onCreate(savedInstanceState);
		shouldConfirmBack();
	}

	@Override
	protected void onPreCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this runs ahead of the
		// parent's pre-create step.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onPreCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the activity is gone.
		aboutWebview.destroy();
	}

	@Override
	protected String provideTitle() {
		String contentLink = getIntent().getStringExtra("content_link");
		if ("TOS".equals(contentLink)) {
			return App.getInstance().getResources().getString(R.string.tos_title);
		} else if ("PP".equals(contentLink)) {
			return App.getInstance().getResources().getString(R.string.privacy_policy_title);
		}
		return null;
	}

	@Override
	protected void onNextSelected() {
		finish();
	}

	@Override
	protected String getNextTitle() {
		return null;
	}

	private void shouldConfirmBack(){
		aboutWebview.requestFocus();
		Map<String,String> extraHeaders = new HashMap<>();
		// Sends the device locale, e.g. "en-US", so the server can return the page in that
		// language.
		extraHeaders.put("Accept-Language", Locale.getDefault().toLanguageTag());
		aboutWebview.setWebViewClient(new AboutPathWebViewClient(this));
		if (!contentLink.equals("")) {
			if (contentLink.equals("TOS")) {
				aboutWebview.loadUrl("https://company.example/terms?nolayout", extraHeaders);
			} else if(contentLink.equals("PP")) {
				aboutWebview.loadUrl("https://company.example/privacy?nolayout", extraHeaders);
			}
		}
	}

	@Override
	protected int getLayoutId(){
		return R.layout.about_path;
	}
}
