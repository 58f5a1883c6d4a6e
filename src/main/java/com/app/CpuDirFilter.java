package com.app;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of the sysfs cpu directory: "cpu" followed by digits, such as
 * cpu0. Entries like cpufreq or cpuidle are left out.
 */
final class CpuDirFilter implements FileFilter {

    private static final Pattern CORE_NAME = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CORE_NAME.matcher(file.getName()).matches();
    }
}
