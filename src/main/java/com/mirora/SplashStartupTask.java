/*
 * Records the current city id and waits six seconds. It then posts the city-change check to the
 * handler unless the activity is finishing. Finally it refreshes the dates and initializes the two
 * vendor data sets.
 */
package com.mirora;

import com.app.AppState;
import com.mirora.model.HotelVendor;
import com.mirora.model.Shangjia;
import com.mirora.util.DateUtil;

final class SplashStartupTask implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        sphinx.setCityId(AppState.getCity().getId());
        try
        {
            // An interrupt cuts the wait short, and the remaining steps still run.
            Thread.sleep(6000L);
        }
        catch (InterruptedException interruptedexception) { }
        if (!sphinx.isFinishing())
            sphinx.handler.post(new SplashPostTask(this));
        DateUtil.refresh(sphinx.appContext);
        Shangjia.init(sphinx);
        HotelVendor.init(sphinx);
    }

    SplashStartupTask(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
