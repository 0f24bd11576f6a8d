/*
 * Static helpers for crash reports. They cover time arithmetic, gzip compression, reading a build
 * id from the classpath, and SHA-1 and HMAC-SHA1 hex digests. SharedPreferences-backed counters
 * record when a report was last sent and how many were sent on the current day. Report files are
 * named after the current time in milliseconds, so listReportsSorted can order them by the number
 * in their name, and deleteOldReports uses that order to keep only the newest five.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.FileHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class YCrashManagerUtil {
   /**
    * Matches lines of the form "digits = value"; group 1 is the number used for sorting and group
    * 2 is the text stripLineNumbers keeps.
    */
   private static final Pattern keyValuePattern = Pattern.compile("^([0-9]+) = (.*)$");
   /**
    * Matches names such as "12345.ycrashreport" and "12345-hx.ycrashreport", the two forms
    * createReportFileName produces; group 1 is the millisecond number used for ordering.
    */
   private static final Pattern reportFilePattern = Pattern.compile("^([0-9]+)(?:\\Q-hx\\E)?\\Q.ycrashreport\\E$");
   // key used to sign report contents with HmacSHA1
   private static final byte[] hmacKey = "HMAC_KEY_PLACEHOLDER".getBytes();

   /**
    * Returns the absolute difference in milliseconds, so argument order does not matter: if time2
    * is 5000 ms before time1 the result is 5000. It returns -1 when either string fails RFC 3339
    * parsing. One Time object is reused, so millis1 must be read before the second parse
    * overwrites its fields.
    */
   public static long timeDifference(String time1, String time2) {
      long ret = -1L;
      Time time = new Time();

      try {
         time.parse3339(time1);
         long millis1 = time.toMillis(false);
         time.parse3339(time2);
         long millis2 = time.toMillis(false);
         if(millis2 > millis1) {
            ret = millis2 - millis1;
         } else {
            ret = millis1 - millis2;
         }
      } catch (TimeFormatException e) {
         Log.errorWithStackTrace("YCrashManager", e);
      }

      return ret;
   }

   /**
    * finish() writes the gzip trailer into the buffer before toByteArray copies it; a failure in
    * the later close is ignored because the result has already been taken.
    */
   public static byte[] gzip(byte[] input) throws IOException {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream zos = null;

      byte[] result;
      try {
         zos = new GZIPOutputStream(bos);
         zos.write(input);
         zos.finish();
         result = bos.toByteArray();
      } finally {
         if(zos != null) {
            try {
               zos.close();
            } catch (IOException ignored) {
               ;
            }
         }

      }

      return result;
   }

   /**
    * Compresses the whole file in memory, so memory use grows with the file size.
    */
   public static byte[] gzipFile(File in) throws IOException {
      FileInputStream fis = new FileInputStream(in);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream zos = new GZIPOutputStream(bos);
      FileHelper.copy(fis, zos);
      return bos.toByteArray();
   }

   /**
    * Returns the trimmed first line of the classpath resource build_uuid.txt. It returns null when
    * the resource is missing, empty, blank or unreadable. The finally block logs the value and
    * closes the reader on every path.
    */
   public static String getBuildUuid() {
      String uuid = null;
      BufferedReader reader = null;

      String line;
      try {
         InputStream is = YCrashManagerUtil.class.getClassLoader().getResourceAsStream("build_uuid.txt");
         if(is != null) {
            reader = new BufferedReader(new InputStreamReader(is));
            line = reader.readLine();
            if(line != null) {
               uuid = line.trim();
               if(uuid.isEmpty()) {
                  uuid = null;
               }
            }
         } else {
            Log.warning("YCrashManager", "No such resource: build_uuid.txt");
         }
      } catch (Exception ex) {
         Log.errorWithMessageAndStackTrace("YCrashManager", "Exception reading resource: build_uuid.txt", ex);
         // Returning here still runs the finally block, so the reader is closed and the value
         // logged.
         return uuid;
      } finally {
         if(Log.level <= android.util.Log.DEBUG) {
            Log.debug("YCrashManager", "build_uuid: " + uuid);
         }

         if(reader != null) {
            try {
               reader.close();
            } catch (IOException ignored) {
               ;
            }
         }

      }

      return uuid;
   }

   /**
    * A SHA-1 digest is 20 bytes, converted to text by Util.toHex. Null input or any failure gives
    * null.
    */
   public static String sha1Hex(byte[] input) {
      String sha1 = null;
      if(input != null) {
         try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] rawDigest = digest.digest(input);
            sha1 = Util.toHex(rawDigest, 0, rawDigest.length);
         } catch (Exception ex) {
            Log.errorWithStackTrace("YCrashManager", ex);
         }
      }

      return sha1;
   }

   /**
    * Works like sha1Hex but keyed with hmacKey. A new Mac is created on every call, so callers
    * share no Mac state; null input or any failure gives null.
    */
   public static String hmacSha1Hex(byte[] input) {
      String hmac = null;
      if(input != null) {
         try {
            String algorithmName = "HmacSHA1";
            SecretKeySpec keySpec = new SecretKeySpec(hmacKey, algorithmName);
            Mac mac = Mac.getInstance(algorithmName);
            mac.init(keySpec);
            byte[] rawMac = mac.doFinal(input);
            hmac = Util.toHex(rawMac, 0, rawMac.length);
         } catch (Exception ex) {
            Log.errorWithStackTrace("YCrashManager", ex);
         }
      }

      return hmac;
   }

   public static String getUsername(Context context) {
      // Returns null when no username was stored.
      SharedPreferences preferences = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
      return preferences.getString("Username", null);
   }

   /**
    * Returns how long the caller must still wait. For example, with cooldownMs 60000 and the last
    * send 45000 ms ago, the result is 15000. If nothing was ever recorded, the stored time is 0,
    * the gap is the whole epoch time and the result is 0. If the clock is now earlier than the
    * stored time, the gap is negative and the result exceeds cooldownMs.
    */
   public static long getRemainingCooldown(Context context, long cooldownMs) {
      SharedPreferences preferences = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
      long lastCrashSentTime = preferences.getLong("LastCrashSentTime", 0L);
      long timeSinceLastCrash = System.currentTimeMillis() - lastCrashSentTime;
      return timeSinceLastCrash < cooldownMs?cooldownMs - timeSinceLastCrash:0L;
   }

   @SuppressLint({"CommitPrefEdits"})
   public static void recordLastCrashSentTime(Context context) {
      SharedPreferences preferences = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("LastCrashSentTime", System.currentTimeMillis());
      editor.commit();
   }

   @SuppressLint({"CommitPrefEdits"})
   public static void incrementCrashesSentCount(Context context) {
      SharedPreferences preferences = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
      long currentEpoch = preferences.getLong("CrashesSentEpoch", 0L);
      long currentCount = 0L;
      long today = System.currentTimeMillis() / 86400000L;
      if(currentEpoch == today) {
         currentCount = preferences.getInt("CrashesSentCount", 0);
      }

      SharedPreferences.Editor editor = preferences.edit();
      // The count is stored as an int even though it is summed as a long.
      editor.putInt("CrashesSentCount", (int)(currentCount + 1L));
      editor.putLong("CrashesSentEpoch", today);
      editor.commit();
   }

   /**
    * Returns 0 once the stored day is no longer today, so the count drops to zero at UTC midnight
    * without any write.
    */
   public static int getCrashesSentToday(Context context) {
      SharedPreferences preferences = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
      long currentEpoch = preferences.getLong("CrashesSentEpoch", 0L);
      int count = 0;
      long today = System.currentTimeMillis() / 86400000L;
      if(currentEpoch == today) {
         count = preferences.getInt("CrashesSentCount", 0);
      }

      return count;
   }

   /**
    * Builds the name from the current time in milliseconds, for example 12345 gives
    * "12345.ycrashreport" or "12345-hx.ycrashreport". Two calls in the same millisecond yield the
    * same name.
    */
   public static String createReportFileName(boolean hxReport) {
      Time time = getCurrentTime();
      long currentTimeMs = time.toMillis(false);
      String fileName;
      if(hxReport) {
         fileName = currentTimeMs + "-hx.ycrashreport";
      } else {
         fileName = currentTimeMs + ".ycrashreport";
      }

      return fileName;
   }

   /**
    * Only the suffix is checked; plain report names return false.
    */
   public static boolean isHxReport(String reportFileName) {
      return reportFileName.endsWith("-hx.ycrashreport");
   }

   /**
    * Sorted oldest first, so the first length minus five entries are deleted. For example, 8
    * reports lose the 3 oldest; with five or fewer the count is zero or negative and the loop does
    * not run. Names that do not match reportFilePattern sort last, so they are counted toward the
    * five but deleted only after every matching name ahead of them.
    */
   public static void deleteOldReports(File saveDir) {
      String[] reports = listReportsSorted(saveDir);
      byte maxReportFiles = 5;
      int numFilesToDelete = reports.length - maxReportFiles;

      for(int i = 0; i < numFilesToDelete; ++i) {
         deleteFile(new File(saveDir, reports[i]));
      }

   }

   public static void deleteFileAt(String file) {
      deleteFile(new File(file));
   }

   /**
    * A failed delete is only logged; no exception is thrown.
    */
   public static void deleteFile(File file) {
      if(Log.level <= android.util.Log.DEBUG) {
         Log.debug("YCrashManager", "Deleting " + file);
      }

      boolean deleted = file.delete();
      if(!deleted) {
         Log.warning("YCrashManager", "Could not delete file " + file);
      }

   }

   /**
    * Returns bare file names, not paths, ordered by ascending number; callers join them with
    * saveDir.
    */
   public static String[] listReportsSorted(File saveDir) {
      String[] reports = listFilesWithSuffix(saveDir, ".ycrashreport");
      Arrays.sort(reports, createComparator(reportFilePattern));
      return reports;
   }

   /**
    * A null dir throws IllegalArgumentException. File.list returns null when dir is not a
    * directory or cannot be read, which becomes an empty array so callers can rely on length.
    */
   public static String[] listFilesWithSuffix(File dir, String fileSuffix) {
      if(dir == null) {
         throw new IllegalArgumentException("Must provide non-null dir");
      } else {
         if(Log.level <= android.util.Log.DEBUG) {
            Log.debug("YCrashManager", "Looking for *" + fileSuffix + " files in " + dir.getAbsolutePath());
         }

         FilenameFilter filter = new SuffixFilenameFilter(fileSuffix);
         String[] result = dir.list(filter);
         if(result == null) {
            result = new String[0];
         }

         return result;
      }
   }

   /**
    * Reads at most 500 characters in the default charset, looping because one read may return
    * fewer than asked. It stops at 500, at end of stream or on a zero-length read. It returns null
    * if nothing was read. The stream is left open for the caller.
    */
   public static String readLimitedText(InputStream in) throws IOException {
      InputStreamReader reader = new InputStreamReader(in);
      char[] cbuf = new char[500];
      int offset = 0;

      while(true) {
         if(offset < 500) {
            int n = reader.read(cbuf, offset, 500 - offset);
            if(n > 0) {
               offset += n;
               continue;
            }
         }

         if(offset > 0) {
            return new String(cbuf, 0, offset);
         }

         return null;
      }
   }

   private static Comparator<String> createComparator(final Pattern pattern) {
      return new GroupNumberComparator(pattern);
   }

   /**
    * Sorts lines by their numeric key and keeps only the text after the "N = " prefix. For
    * example, "2 = b\n1 = a" becomes "a\nb\n". Lines without the prefix stay whole and come after
    * keyed lines. Every line, including the last, ends with "\n", so an empty input yields "\n".
    */
   public static String stripLineNumbers(String s) {
      String[] lines = s.split("\n");
      Arrays.sort(lines, createComparator(keyValuePattern));
      StringBuilder strippedBuilder = new StringBuilder();
      String[] sortedLines = lines;
      int count = lines.length;

      for(int i = 0; i < count; ++i) {
         String line = sortedLines[i];
         Matcher matcher = keyValuePattern.matcher(line);
         String strippedLine;
         if(matcher.matches()) {
            strippedLine = matcher.group(2);
         } else {
            strippedLine = line;
         }

         strippedBuilder.append(strippedLine);
         strippedBuilder.append("\n");
      }

      return strippedBuilder.toString();
   }

   /**
    * The returned Time uses the default time zone.
    */
   public static Time getCurrentTime() {
      Time currentTime = new Time();
      currentTime.setToNow();
      return currentTime;
   }

   /**
    * Accepts names by suffix alone; the directory argument is not used.
    */
   static final class SuffixFilenameFilter implements FilenameFilter {
       final String suffix;

       SuffixFilenameFilter(String suffix) {
           this.suffix = suffix;
       }

       @Override
       public final boolean accept(File directory, String filename) {
           return filename.endsWith(this.suffix);
       }
   }

   /**
    * Orders strings by the number in group 1 of the pattern, smallest first; strings that don't
    * match come after those that do, in their original order.
    */
   static final class GroupNumberComparator implements Comparator<String> {
       final Pattern pattern;

       GroupNumberComparator(Pattern pattern) {
           this.pattern = pattern;
       }

       /**
        * Arrays.sort on objects is stable, which keeps unmatched strings in their original order.
        * Numbers compare as values, so "9 = x" sorts before "10 = y", unlike plain string order.
        * Long.valueOf throws NumberFormatException for digit runs beyond the long range.
        */
       @Override
       public final int compare(String a, String b) {
           Matcher ma = this.pattern.matcher(a);
           Matcher mb = this.pattern.matcher(b);
           boolean hasA = ma.matches();
           boolean hasB = mb.matches();
           if (hasA && hasB) {
               return Long.valueOf(ma.group(1)).compareTo(Long.valueOf(mb.group(1)));
           }
           return hasA == hasB ? 0 : (hasA ? -1 : 1);
       }
   }
}
