package com.mirora;

import android.widget.Toast;

import com.app.AppState;

final class NoLocationToastTask implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        // Warns only while the activity is alive and no current city is set.
        if (!sphinx.isFinishing() && AppState.currentCity == null)
        {
            Toast.makeText(sphinx, sphinx.appContext.getString(R.string.location_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    NoLocationToastTask(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
