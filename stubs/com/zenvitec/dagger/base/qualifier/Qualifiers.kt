// Stand-in for the missing rest of the zenvitec ad/reward SDK (its Dagger qualifiers), not the real SDK.
package com.zenvitec.dagger.base.qualifier

import javax.inject.Qualifier

@Qualifier @Retention(AnnotationRetention.RUNTIME) annotation class UnitId
@Qualifier @Retention(AnnotationRetention.RUNTIME) annotation class Local
@Qualifier @Retention(AnnotationRetention.RUNTIME) annotation class Remote
