package com.calsaren.base

/** The list row type that adapters and holders name; it is the one ViewTypeInfo. */
typealias RecyclerItem = ViewTypeInfo
