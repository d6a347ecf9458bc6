/*
 * A ViewModel with no fields or methods, stored on NoticeDetailBinding.
 */
package com.calsaren.data;

import androidx.lifecycle.ViewModel;

public final class SharedViewModel extends ViewModel {
}
