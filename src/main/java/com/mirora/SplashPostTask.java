/*
 * Runs Sphinx's city-change check and tip for the activity held by the startup task.
 */
package com.mirora;

final class SplashPostTask implements Runnable {

    final SplashStartupTask task;

    @Override
    public void run()
    {
        Sphinx.checkCityChangeAndTip(task.sphinx);
    }

    SplashPostTask(SplashStartupTask splashstartuptask)
    {
        task = splashstartuptask;
    }
}
