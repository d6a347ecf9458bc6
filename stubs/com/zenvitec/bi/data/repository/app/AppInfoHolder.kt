// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics event pipeline), not the real SDK: nothing is sent.
package com.zenvitec.bi.data.repository.app

/** period: seconds between flushes of the event queue. */
class AppInfo(val period: Int)

class AppInfoHolder(var appInfo: AppInfo? = null)
