package com.alralor.sim.game.nova;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Starts the app under Robolectric, its host: builds the manifest's launcher activity from the
 * launcher intent, takes it through create, start, resume, pause, stop and destroy, and prints
 * what the Unity stand-in received. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        String name = launchers.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);

        @SuppressWarnings("unchecked")
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(
                (Class<UnityPlayerActivity>) Class.forName(name), intent);
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        UnityPlayerActivity activity = controller.get();
        System.out.println("running: " + UnityPlayerActivity.mIsRunning
                + ", version: " + UnityPlayerActivity.getVersionName()
                + ", app: " + UnityPlayerActivity.getAppName());
        controller.pause().stop().destroy();
        System.out.println("Unity player calls: " + activity.mUnityPlayer.calls);
        System.out.println("Unity messages: " + UnityPlayer.messages);
    }
}
