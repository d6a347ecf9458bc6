// Stand-in for the missing rest of the zenvitec ad/reward SDK (an article unit's content), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.models.Creative

class Article(val creative: Creative?)
