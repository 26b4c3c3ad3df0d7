// Stand-in for UniWebView's Android plugin activity (part of the Unity host, not served here): the Unity activity as it is.
package com.onevcat.uniwebview;

import com.unity3d.player.UnityPlayerActivity;

public class AndroidPlugin extends UnityPlayerActivity {
}
