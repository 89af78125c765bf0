// Stand-in for the Unity engine's activity: the game's activity, known to the engine as currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		UnityPlayer.currentActivity = this;
	}
}
