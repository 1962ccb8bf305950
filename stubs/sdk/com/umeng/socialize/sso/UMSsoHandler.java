// Stand-in for UMeng share's platform handlers: adding one makes its target available to postShare.
package com.umeng.socialize.sso;

import java.util.EnumSet;
import java.util.Set;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {

	private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);

	protected abstract SHARE_MEDIA getTarget();

	public void addToSocialSDK() {
		synchronized (added) {
			added.add(getTarget());
		}
	}

	public static boolean isAdded(SHARE_MEDIA target) {
		synchronized (added) {
			return added.contains(target);
		}
	}
}
