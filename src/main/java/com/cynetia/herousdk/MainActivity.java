/*
 * Unity's player activity, extended so the KrImp SDK follows the activity's lifecycle. onCreate
 * applies notch full screen, registers the bridge listeners through HeroSdKAgent.Init, and then
 * hands creation to KrImp. Each later lifecycle, intent, result, permission, focus and
 * configuration callback is forwarded to KrImp after the Unity base class has handled it.
 */
package com.cynetia.herousdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kr.android.core.api.KrImp;
import com.kurogame.downloader.XDownloader;
import com.kurogame.notchwrapper.NotchWrapper;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    private static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new NotchWrapper().setNotchFullScreen(this);
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // Init runs before KrImp.onCreate, so the listeners and stored activity are in place
        // before the SDK receives the activity.
        HeroSdKAgent.Init(this);
        KrImp.getInstance().onCreate(this,savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        KrImp.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        KrImp.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        KrImp.getInstance().onResume(this);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KrImp.getInstance().onNewIntent(this,intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KrImp.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        KrImp.getInstance().onStop(this);
    }
    
    @Override
    public void onDestroy() {
        // The downloader is told of destruction only when its static instance exists, and before
        // the Unity base class tears down.
        if (XDownloader.Instance != null)
        {
            XDownloader.Instance.OnDestroy(this);
        }
        super.onDestroy();
        KrImp.getInstance().onDestroy(this);
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        KrImp.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KrImp.getInstance().onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KrImp.getInstance().onSaveInstanceState(this,outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KrImp.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KrImp.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults);
    }
}
