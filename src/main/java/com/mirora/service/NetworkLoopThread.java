package com.mirora.service;

/**
 * 此类为TKNetworkService的辅助类
 */
final class NetworkLoopThread extends Thread {
    final TKNetworkService networkService;
    private volatile boolean stopRequested = false;
    
    public NetworkLoopThread(TKNetworkService networkService) {
        super("NetworkThread");
        this.networkService = networkService;
    }

	final synchronized void requestStop(){
		stopRequested = true;
	}

    /**
     * The network lock is held for the whole loop, and doWork runs repeatedly until
     * requestStop is called.
     */
    @Override
    public final void run() {
        synchronized (networkService.lock) {
        	if ((!stopRequested)) {
            	while (!stopRequested) {
            		this.networkService.doWork();
            	}
        	}
        }
    }

}
