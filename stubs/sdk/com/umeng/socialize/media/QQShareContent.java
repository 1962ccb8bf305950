// Stand-in for UMeng share's QQShareContent: the content of a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
