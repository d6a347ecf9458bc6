// Stand-in for the missing rest of the zenvitec ad/reward SDK (an article shown natively), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.article

class NativeArticle(val article: Article)
