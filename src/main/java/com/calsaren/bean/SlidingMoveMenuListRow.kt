/*
 * List row tagged with a view type, carrying event and attendance-check flags.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SlidingMoveMenuListRow : ViewTypeInfo {
    var isEvent = false
    var isAttendanceCheckMenu = false

    constructor(viewType: Int) : super(viewType) {}
}
