package com.calsaren.view

/** The single-choice list dialog that the web screen opens for sharing; it is the one ListDialog. */
typealias ShareListDialog = ListDialog
