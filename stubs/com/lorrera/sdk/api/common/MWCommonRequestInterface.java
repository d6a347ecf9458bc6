// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk.api.common;

/** What an ad view sends its impressions through. */
public interface MWCommonRequestInterface {
    void sendDspImpression(android.content.Context context, String shortSessionId, String scriptNo, String advrtsPrdtCode, String corpCode);

    void sendImpressionWith(android.content.Context context, String custom08, String impUrl);

    void sendPassBackImpression(android.content.Context context, String shortSessionId, String scriptNo, String advrtsPrdtCode, String corpCode);

    void sendSortListImpression(android.content.Context context, String scriptNo, String sorteList, String sessionId);
}
