// Stand-in for the missing rest of the zenvitec ad/reward SDK (permission event), not the real SDK.
package com.zenvitec.permission.internal.eventbus

import com.zenvitec.permission.PermissionResult

class PermissionCompleteEvent(val permissionResultList: List<PermissionResult>)
