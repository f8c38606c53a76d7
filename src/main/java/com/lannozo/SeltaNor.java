package com.lannozo;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.seltanor.sdk.SeltaNorSyncFragment;

/**
 * Entry points that preload the user and attach the sync fragment to an activity.
 */
public class SeltaNor
{
    public static void preLoadSeltaNor( Activity activity )
    {
        SeltaNorSyncFragment.preLoad(activity);
    }

    public static void seltaNor( Activity activity )
    {
        // add the SeltaNor fragment unless one is already attached
        FragmentManager fm = activity.getFragmentManager();
        // The tag check keeps repeated calls from attaching a second sync fragment.
        if (fm.findFragmentByTag("seltanor") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            SeltaNorSyncFragment seltaNor = new SeltaNorSyncFragment();
            ft.add(seltaNor, "seltanor");
            ft.commit();
        }
    }
}
