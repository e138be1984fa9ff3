// Stand-in for ShareSDK (sharing, not served here): a place to share to that the app defines itself.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
