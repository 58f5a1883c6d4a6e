/*
 * Global map settings, fixed at class load and read as static fields by the rendering code, such
 * as MotionState's starting decay and TileRenderThread's slot count.
 */
package com.app;

public final class MapConfig {
    public static int tileSize;
    public static int maxTileCache;
    public static int zoomStep;
    public static int maxZoom;
    public static int minZoom;
    public static boolean enableX;
    public static boolean enableY;
    public static int pollInterval;
    public static int largeScreenThreshold;
    public static boolean debugMode;
    public static boolean animate;
    public static int gridSize;
    public static int defaultMode;
    public static int defaultLevel;
    public static double defaultAlpha;
    public static int colorBackground;
    public static int colorGrid;
    public static int colorLabel;
    public static int threadCount;

    static {
        tileSize = 256;
        // Half the CPU count when more than two cores are found, else 1; for example, 8 gives 4, 3
        // gives 1 and 2 gives 1. Reading AppState.cpuCount loads AppState first.
        threadCount = AppState.cpuCount > 2 ? AppState.cpuCount >> 1 : 1;
        maxTileCache = 1024;
        zoomStep = 5;
        maxZoom = 18;
        minZoom = 9;
        enableX = true;
        enableY = true;
        pollInterval = 200;
        largeScreenThreshold = 1600;
        debugMode = false;
        animate = true;
        gridSize = 4;
        defaultMode = 0;
        defaultLevel = 4;
        defaultAlpha = 0.85;
        colorBackground = -723985;
        colorGrid = -723985;
        colorLabel = -723985;
    }
}
