package com.mirora;

import android.widget.Toast;

import com.app.AppState;

final class NoLocationToastTask implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        // Warns only while the activity is alive and no current city is set. 1 is LENGTH_LONG.
        if (!sphinx.isFinishing() && AppState.currentCity == null)
        {
            Toast toast = Toast.makeText(sphinx, sphinx.appContext.getString(R.string.location_unavailable), 1);
            toast.show();
        }
    }

    NoLocationToastTask(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
