/*
 * Free-edition activity whose creation delegates to the shared core activity, then reads the
 * settings' unlock flag.
 */
package com.fenrovo.instasquarefree;

import android.os.Bundle;

import com.fenrovo.instasquarecore.InstaCoreActivity;

public class InstaActivity extends InstaCoreActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    boolean unlockSettings = settings.unlockSettings;
    }
}
