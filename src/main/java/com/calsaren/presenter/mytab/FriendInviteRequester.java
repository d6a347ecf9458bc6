/*
 * Contract for a friend-invite health-check request. The helper class lets callers leave out the
 * menu data through a bit mask.
 */
package com.calsaren.presenter.mytab;

import android.content.Context;

import com.calsaren.bean.FriendInviteMenuData;

public interface FriendInviteRequester {
	void requestHealthCheck(Context context, String inviteCode, FriendInviteMenuData menuData);

	abstract class FriendInviteRequesterDefaults {
		@SuppressWarnings("unused")
		public static void requestHealthCheck(FriendInviteRequester receiver, Context context, String inviteCode, FriendInviteMenuData menuData, int defMask, Object defMarker) {
			if (defMarker != null) {
				// Any non-null defMarker throws, so callers must pass null.
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestHealthCheck");
			}
			// Value 4 in the mask drops the menu data. For example, defMask 4 or 6 sends null,
			// while defMask 3 passes menuData as given.
			if ((defMask & 4) != 0) {
				menuData = null;
			}
			receiver.requestHealthCheck(context, inviteCode, menuData);
		}
	}
}
