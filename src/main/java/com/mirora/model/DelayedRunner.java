/*
 * Wraps a ReportRequest so that its upload() runs whenever this Runnable is executed.
 */
package com.mirora.model;

final class DelayedRunner implements Runnable {

    final ReportRequest report;

    DelayedRunner(ReportRequest report) {
        this.report = report;
    }

    @Override
    public final void run() {
        report.upload();
    }
}
