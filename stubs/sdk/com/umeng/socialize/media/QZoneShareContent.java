// Stand-in for UMeng share's QZoneShareContent: the content of a Qzone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

	public void setShareMedia(UMImage image) {
		setShareImage(image);
	}
}
