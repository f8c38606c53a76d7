package com.ixvotec.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * CPU facts from /sys/devices/system/cpu. Frequencies are in kHz as cpufreq gives them, 0 when the
 * file cannot be read.
 */
public class CPUInfoUtil {

    private static final String CPU_DIR = "/sys/devices/system/cpu";
    private static final String CPU0_FREQ_DIR = CPU_DIR + "/cpu0/cpufreq/";

    public static long getMaxCpuFreq() {
        return readFreq(CPU0_FREQ_DIR + "cpuinfo_max_freq");
    }

    public static long getMinCpuFreq() {
        return readFreq(CPU0_FREQ_DIR + "cpuinfo_min_freq");
    }

    public static long getCurCpuFreq() {
        return readFreq(CPU0_FREQ_DIR + "scaling_cur_freq");
    }

    /**
     * Counts the cpuN folders; the processors open to this VM when the folder cannot be listed.
     */
    public static int getNumberOfCPUCores() {
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        String[] names = new File(CPU_DIR).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return cpu.matcher(name).matches();
            }
        });
        if (names == null || names.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return names.length;
    }

    private static long readFreq(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
