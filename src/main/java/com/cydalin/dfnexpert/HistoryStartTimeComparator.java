/*
 * Sorts history FileItems newest first by getTime. compare casts both arguments, so a non-FileItem
 * throws ClassCastException.
 */
package com.cydalin.dfnexpert;

import com.cydalin.dfnlibrary.a.FileItem;

import java.util.Comparator;

public class HistoryStartTimeComparator implements Comparator {
  final HistoryActivity activity;

  public HistoryStartTimeComparator(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public int compare(Object lhs, Object rhs) {
    FileItem one = (FileItem) lhs;
    FileItem another = (FileItem) rhs;
    return compareByStartTime(one, another);
  }

  /**
   * A greater time sorts first. Times 30 and 20 give -1, so file1 comes first, and equal times
   * give 0.
   */
  public int compareByStartTime(FileItem file1, FileItem file2) {
    if (file1.getTime() > file2.getTime()) {
      return -1;
    } else if (file1.getTime() == file2.getTime()) {
      return 0;
    } else {
      return 1;
    }
  }
}
