// Stand-in for UMeng share's SmsShareContent: the content of an SMS share.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
