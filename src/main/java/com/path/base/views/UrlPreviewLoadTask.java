/*
 * Fetches a link preview for one URL through PathApiClient and fills a UrlPreviewLayer with it. On
 * success the title and description are joined into one line, which is shown after a short delay
 * together with a large thumbnail when one exists. Empty text hides the layer instead. On failure
 * the loading area shows an error message and the layer hides a second later.
 */
package com.path.base.views;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.UrlPreview;

class UrlPreviewLoadTask extends FragmentAwareTask {
    final String url;
    final UrlPreviewLayer layer;
    UrlPreviewLoadTask(UrlPreviewLayer layer, Activity activity, String url) {
        super(activity);
        this.layer = layer;
        this.url = url;
    }

    @Override
    protected void onSuccess(Object data) {
        final UrlPreview urlPreview = (UrlPreview) data;
        showPreview(urlPreview);
    }

    @Override
    public Object call() {
        return fetchPreview();
    }

    protected void showPreview(final UrlPreview urlPreview) {
        // A null preview changes nothing, leaving the loading state on screen.
        if (urlPreview != null) {
            String previewTitle = urlPreview.getTitle() != null ? urlPreview.getTitle() : "";
            if (urlPreview.getTitle() != null && urlPreview.getTitle().length() > 0 && urlPreview.getDescription() != null  && urlPreview.getDescription().length() > 0) {
                // Example: title "News" and description "Today" give "News:Today"; the colon
                // appears only when both are non-empty.
                previewTitle = previewTitle + ":";
            }

            if (urlPreview.getDescription() != null) {
                previewTitle = previewTitle + urlPreview.getDescription();
            }
            if (previewTitle == null || previewTitle.length() <= 0) {
                layer.hidePreview();
            } else {
                final String title = previewTitle;
                // The Handler posts to the calling thread's looper. The preview is stored on the
                // layer right away, although binding waits 300 ms.
                new Handler().postDelayed(() -> bindPreview(title, urlPreview), 300);
                layer.urlPreview = urlPreview;
            }
        }
    }

    private void bindPreview(String title, UrlPreview urlPreview) {
        layer.innerLoadingLayer.setVisibility(View.GONE);
        layer.titleView.setText(title);
        // A non-empty large thumbnail URL is loaded into the image view; otherwise the image is
        // hidden.
        if (urlPreview.getThumbnails().getLarge() != null && urlPreview.getThumbnails().getLarge().length() > 0) {
            layer.previewImage.setVisibility(View.VISIBLE);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(layer.previewImage, urlPreview.getThumbnails().getLarge());
        } else {
            layer.previewImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(Throwable throwable) {
        layer.innerLoadingLayer.setVisibility(View.VISIBLE);
        layer.loadingText.setText(R.string.url_preview_loading_failed);
        // Keeps the error message visible for one second before hiding the layer.
        new Handler().postDelayed(() -> hideLayer(), 1000);
    }

    private void hideLayer() {
        layer.hidePreview();
    }

    public UrlPreview fetchPreview() {
        return PathApiClient.getInstance().getUrlPreview(url);
    }
}
