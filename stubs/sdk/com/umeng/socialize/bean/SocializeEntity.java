// Stand-in for UMeng share's SocializeEntity: handed to share listeners, read by none of them.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
