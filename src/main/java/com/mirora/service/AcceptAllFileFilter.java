/*
 * A java.io.FileFilter that accepts every file it is given and keeps a reference to the
 * MapStatsService that created it.
 */
package com.mirora.service;

import java.io.File;

/**
 * 接受所有文件的FileFilter
 */
final class AcceptAllFileFilter implements java.io.FileFilter {

  final MapStatsService mapStatsService;

  AcceptAllFileFilter(MapStatsService paramMapStatsService) {
    this.mapStatsService = paramMapStatsService;
  }

  /**
   * Returns true for every path, directories included, so a listing filtered by this keeps all
   * entries.
   */
  public final boolean accept(File paramFile) {
    return true;
  }
}
