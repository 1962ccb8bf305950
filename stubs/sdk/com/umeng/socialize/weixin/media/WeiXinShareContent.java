// Stand-in for UMeng share's WeiXinShareContent: the content of a share to a WeChat friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
