/*
 * Collects per-call timings. getAndStartTimer captures a start time, and the timer's stop adds one
 * call and its elapsed nanoseconds to the shared stats entry for class name plus call name, but
 * only while the tool is started. start launches a daemon thread that logs every entry's count and
 * mean every logGap ms. stop halts that thread without clearing the totals.
 */
package com.ralvalor.imserver.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Call timings: while started, each timer adds its call to the count and total time of its
 * class and name, and the totals are logged every log gap (ms).
 */
public class MetricsTool {
    private static Logger logger = LoggerFactory.getLogger(MetricsTool.class);

    private static volatile boolean started = false;
    /**
     * Read only by start, so setLogGap has to be called before start to take effect.
     */
    private static int logGap = DefaultValues.METRICS_LOGGAP;
    private static ScheduledExecutorService reporter;
    private static final Map<String, AtomicLong[]> stats = new ConcurrentHashMap<>();

    public static void setLogGap(int gap) {
        logGap = gap;
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        reporter = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "metrics");
            t.setDaemon(true);
            return t;
        });
        // The first report comes one full gap after start.
        reporter.scheduleAtFixedRate(MetricsTool::report, logGap, logGap, TimeUnit.MILLISECONDS);
    }

    public static synchronized void stop() {
        started = false;
        if (reporter != null) {
            reporter.shutdownNow();
            reporter = null;
        }
    }

    public static MetricsTimer getAndStartTimer(Class<?> clazz, String name) {
        return new MetricsTimer(clazz.getName() + "." + name);
    }

    private static void report() {
        for (Map.Entry<String, AtomicLong[]> e : stats.entrySet()) {
            long count = e.getValue()[0].get();
            long nanos = e.getValue()[1].get();
            logger.info("[metrics] {} count:{} mean:{}ms", e.getKey(), count,
                    count == 0 ? 0 : nanos / count / 1000000.0);
        }
    }

    /** One timed call; stop() records it when metrics are on. */
    public static class MetricsTimer {
        private final String name;
        private final long start = System.nanoTime();

        MetricsTimer(String name) {
            this.name = name;
        }

        public void stop() {
            if (!started) {
                return;
            }
            // computeIfAbsent makes concurrent first stops share one array, in which index 0
            // counts calls and index 1 sums nanoseconds.
            AtomicLong[] s = stats.computeIfAbsent(name, k -> new AtomicLong[] {new AtomicLong(), new AtomicLong()});
            s[0].incrementAndGet();
            s[1].addAndGet(System.nanoTime() - start);
        }
    }
}
