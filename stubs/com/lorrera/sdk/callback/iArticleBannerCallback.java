// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.callback;

public interface iArticleBannerCallback {
    void onArticleClicked();

    void onLoadedArticles(boolean isSuccess, String errorMessage);
}
