package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.push.Log;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;

public final class TimeBasedProcessor implements TriggerProcessor {
	/**
	 * Length of G plus the ten digits yymmddhhmm; anything longer is the TTL.
	 */
	private static final int META_TIME_INFO_LEN = 11;
	/**
	 * Length of W plus two hhmm fields; anything longer is the TTL.
	 */
	private static final int WINDOW_TIME_INFO_LEN = 9;
	
	private static final char IMMEDIATE_PREFIX = 'I';
	private static final char LOCAL_PREFIX = 'L';
	private static final char GMT_PREFIX = 'G';
	private static final char WINDOW_PREFIX = 'W';

	@Override
	public final TriggerInfo getTriggerInfo(SmartNotification notification) {
		String smartInfo = null;
		long time = -1;

		try {
			smartInfo = notification.payload.getJSONObject(SmartNotification.KEY_META)
						.getString(SmartNotification.KEY_SMART);
			
			if (Log.sLevel <= Log.DEBUG) {
				Log.d("TimeBasedProcessor", "smart info is " + smartInfo);
			}
			
			if (smartInfo.length() > 0) {
				// An unknown prefix, or a string shorter than its format needs, leaves time at -1;
				// the length checks keep the parsers' substring calls within bounds.
				switch (smartInfo.charAt(0)) {
				case IMMEDIATE_PREFIX:
					time = parseImmediateTime(smartInfo);
					break;
				case LOCAL_PREFIX:
					// 5 is L plus hhmm.
					if (smartInfo.length() >= 5) {
						time = parseLocalTime(smartInfo);
					}
					break;
				case GMT_PREFIX:
					if (smartInfo.length() >= META_TIME_INFO_LEN) {
						time = parseGmtTime(smartInfo);
					}
					break;
				case WINDOW_PREFIX:
					if (smartInfo.length() >= WINDOW_TIME_INFO_LEN) {
						time = parseWindowTime(smartInfo);
					}
					break;
				}
			} else {
				if (Log.sLevel <= Log.WARN) {
					Log.w("TimeBasedProcessor", "Empty smart info");
				}
			}
		} catch (JSONException e) {
			// A payload without a meta object or smart string ends here and yields UNKNOWN.
			if (Log.sLevel <= Log.WARN) {
				Log.w("TimeBasedProcessor", "JSONException while processing smart notification");
			}
		}

		TriggerInfo info;
		// 0 still yields a TIME trigger, which marks an out-of-date notification.
		if (time != -1) {
			if (Log.sLevel <= Log.INFO) {
				if (time != 0) {
					Log.i("TimeBasedProcessor", "Process smart notification successfully, trigger "
							+ "time is " + time);
				} else {
					Log.i("TimeBasedProcessor", "Process smart notification successfully, this " +
							"notification is out of date");
				}
			}
			info = new TriggerInfo(time);
		} else {
			if (Log.sLevel <= Log.INFO) {
				Log.i("TimeBasedProcessor", "Unable to process smart notification");
			}
			info = new TriggerInfo(NotificationType.UNKNOWN);
		}

		return info;
	}

	private static long parseImmediateTime(String smartInfo) {
		// Only the bare string "I" is accepted; any characters after the prefix give -1.
		long time = -1;
		// immediate type
		if (smartInfo.length() == 1) {
			if (Log.sLevel <= Log.DEBUG) {
				Log.d("TimeBasedProcessor", "parseImmediateTime()");
			}

			time = System.currentTimeMillis();
		}
		return time;
	}

	// L + hhmm + ttl
	private static long parseLocalTime(String smartInfo) {
		// Example: "L083030" means 08:30 local with a 30-minute TTL, while "L0830" uses the
		// default TTL from parseTtl.
		long time = -1;
		String hourStr = smartInfo.substring(1, 3);
		String minuteStr = smartInfo.substring(3, 5);
		String ttlStr = null;
		if (smartInfo.length() > 5) {
			ttlStr = smartInfo.substring(5, smartInfo.length());
		}
		try {
			// Non-digit fields and a negative TTL both raise NumberFormatException, which leaves
			// the result at -1.
			int hour = Integer.valueOf(hourStr).intValue();
			int minute = Integer.valueOf(minuteStr).intValue();
			int ttlMinute = parseTtl(ttlStr);

			if (isValidField(Calendar.HOUR_OF_DAY, hour) && isValidField(Calendar.MINUTE, minute)) {
				long current = System.currentTimeMillis();
				time = getTriggerTimeForTtl(current, hour, minute, ttlMinute);
				
				if (Log.sLevel <= Log.DEBUG) {
					Log.d("TimeBasedProcessor", "parseLocalTime(), hour is " + hour + ", minute is " + minute + ", ttl is " + ttlMinute);
				}
			} else {
				if (Log.sLevel <= Log.WARN) {
					Log.w("TimeBasedProcessor", "parseLocalTime(), invalid time, hour is " + hour + ", minute is " + minute);
				}
			}
		} catch (NumberFormatException e) {
			if (Log.sLevel <= Log.WARN) {
				Log.w("TimeBasedProcessor", "NumberFormatException while parsing local time based smart notification");
			}
		}
		return time;
	}
	
	private static int parseTtl(String ttlStr) {
		// A missing TTL defaults to 1440 minutes, one day. Larger values are capped at 1440 and
		// negative or non-numeric ones throw, so a returned value lies between 0 and 1440.
		int ttlMinute = 1440;
		if (ttlStr != null) {
			ttlMinute = Integer.valueOf(ttlStr);
			if (ttlMinute < 0) {
				if (Log.sLevel <= Log.WARN) {
					Log.w("TimeBasedProcessor", "ttl minute is " + ttlMinute + ", ttl value should not be < 0");
				}
				throw new NumberFormatException("ttl value < 0");
			} else if (ttlMinute > 1440) {
				ttlMinute = 1440;
			}
		}
		return ttlMinute;
	}
	
	private static long getTriggerTimeForTtl(long currentTime, int hour, int minute, int ttl) {
		int valid = 0;
		// ttl is at most 1440 here, so the largest product, 86,400,000 ms, fits in an int.
		valid = ttl * 60 * 1000;
		// Both candidates use today's date in the default time zone: today's hh:mm:00 and, one day
		// later, tomorrow's.
		long thisTime = calendarMillis(hour, minute, 0);
		Calendar nextCalendar = createCalendar(hour, minute, 0);
		// Calendar.add rolls the month and year over, so on the last day of a month the candidate
		// is the 1st of the next month.
		nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
		long nextTime = nextCalendar.getTimeInMillis();
		// hour:minute has not passed yet today
		if (currentTime <= calendarMillis(hour, minute, 59)) {
			nextTime = thisTime;
		}
		// The candidate is returned only if it comes before now plus the TTL. For target 08:30,
		// TTL 30 and now 08:10, the sum 08:40 passes and 08:30 is returned; at 07:00 the sum 07:30
		// falls short and the result is 0.
		if (currentTime + valid > nextTime) {
			if (Log.sLevel <= Log.DEBUG) {
				if (currentTime <= thisTime) {
					Log.d("TimeBasedProcessor", "getTriggerTimeForTTL(), trigger at today, hour is " + hour + ", minute is " + minute);
				} else {
					Log.d("TimeBasedProcessor", "getTriggerTimeForTTL(), trigger at tomorrow, hour is " + hour + ", minute is " + minute);
				}
			}
		} else {
			nextTime = 0;
		}
		
		return nextTime;
	}
	
	// G + yymmddhhmm + ttl
	private static long parseGmtTime(String smartInfo) {
		long time = -1;
		// The two-digit year is read as 20yy, so "G1503101200" is 2015-03-10 12:00 GMT.
		String yearStr = "20" + smartInfo.substring(1, 3);
		String monthStr = smartInfo.substring(3, 5);
		String dayStr = smartInfo.substring(5, 7);
		String hourStr = smartInfo.substring(7, 9);
		String minuteStr = smartInfo.substring(9, 11);
		String ttlStr = null;
		if (smartInfo.length() > META_TIME_INFO_LEN) {
			ttlStr = smartInfo.substring(META_TIME_INFO_LEN, smartInfo.length());
		}
		try {
			int year = Integer.valueOf(yearStr).intValue();
			int month = Integer.valueOf(monthStr).intValue();
			int day = Integer.valueOf(dayStr).intValue();
			int hour = Integer.valueOf(hourStr).intValue();
			int minute = Integer.valueOf(minuteStr).intValue();
			// Unlike L and W, a missing TTL here means 0 and a large TTL is not capped.
			int ttl = 0;
			if (ttlStr != null) {
				ttl = Integer.valueOf(ttlStr);
				if (ttl < 0) {
					if (Log.sLevel <= Log.WARN) {
						Log.w("TimeBasedProcessor", "ttl minute is " + ttl
								+ ", ttl value should not be < 0");
					}
					throw new NumberFormatException("ttl value < 0");
				}
			}

			if (isValidField(Calendar.YEAR, year) && isValidField(Calendar.MONTH, month)
					&& isValidField(Calendar.DATE, day) && isValidField(Calendar.HOUR_OF_DAY, hour)
					&& isValidField(Calendar.MINUTE, minute)) {
				long current = System.currentTimeMillis();
				// time at target from parsed time strings and GMT timezone
				Calendar timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				// The month becomes Calendar's zero-based value; seconds 0 and 59 bracket the
				// whole target minute.
				timeCalendar.set(year, month - 1, day, hour, minute, 0);
				long start = timeCalendar.getTimeInMillis();
				timeCalendar.set(year, month - 1, day, hour, minute, 59);
				long ttlEnd = timeCalendar.getTimeInMillis();
				time = start;
				// current > hour:minute
				if (current > ttlEnd) {
					// Past the target minute, the notification fires at once while within ttl
					// minutes after it. With TTL 10, being 5 minutes late gives the current time
					// and 15 minutes late gives 0; with no TTL, any lateness gives 0.
					if (current >= 60 * 1000L * ttl + ttlEnd) {
						time = 0;
					} else {
						time = current;
						if (Log.sLevel <= Log.DEBUG) {
							Log.d("TimeBasedProcessor", "parseGMTtime(), trigger at current time");
						}
					}
				} else {
					if (Log.sLevel <= Log.DEBUG) {
						Log.d("TimeBasedProcessor",
								"parseGMTtime(), trigger at GMT year " + year + ", month " + month
										+ ", day " + day + ", hour " + hour + ", minute " + minute);
					}
				}
			} else {
				if (Log.sLevel <= Log.WARN) {
					Log.w("TimeBasedProcessor", "parseGMTtime(), invalid time, year is " + year
							+ ", month is " + month + ", day is " + day + ", hour is " + hour
							+ ", minute is " + minute);
				}
			}
		} catch (NumberFormatException e) {
			if (Log.sLevel <= Log.WARN) {
				Log.w("TimeBasedProcessor", "NumberFormatException while parsing GMT time based smart notification");
			}
		}
		return time;
	}

	// W + hhmm (start) + hhmm (end) + ttl
	private static long parseWindowTime(String smartInfo) {
		// Inside the window the notification fires now; outside it, the window start is scheduled
		// through getTriggerTimeForTtl. For "W09001700", 12:00 returns now, and at 18:00
		// tomorrow's 09:00 is within the default 1440-minute TTL, so that time is returned.
		long time = -1;
		String startHourStr = smartInfo.substring(1, 3);
		String startMinuteStr = smartInfo.substring(3, 5);
		String endHourStr = smartInfo.substring(5, 7);
		String endMinuteStr = smartInfo.substring(7, 9);
		String ttlStr = null;
		if (smartInfo.length() > WINDOW_TIME_INFO_LEN) {
			ttlStr = smartInfo.substring(WINDOW_TIME_INFO_LEN, smartInfo.length());
		}
		try {
			int startHour = Integer.valueOf(startHourStr).intValue();
			int startMinute = Integer.valueOf(startMinuteStr).intValue();
			int endHour = Integer.valueOf(endHourStr).intValue();
			int endMinute = Integer.valueOf(endMinuteStr).intValue();
			int ttlMinute = parseTtl(ttlStr);

			if (isValidField(Calendar.HOUR_OF_DAY, startHour)
					&& isValidField(Calendar.MINUTE, startMinute)
					&& isValidField(Calendar.HOUR_OF_DAY, endHour)
					&& isValidField(Calendar.MINUTE, endMinute)) {
				long start = calendarMillis(startHour, startMinute, 0);
				long end = calendarMillis(endHour, endMinute, 59);

				// A window that crosses midnight, such as 2200 to 0600, has its start after its
				// end and leaves the result at -1.
				if (start <= end) {
					long current = System.currentTimeMillis();
					// current not in the time window
					if (current < start || current > end) {
						time = getTriggerTimeForTtl(current, startHour, startMinute, ttlMinute);
					} else {
						time = current;
					}
				} else {
					if (Log.sLevel <= Log.DEBUG) {
						Log.d("TimeBasedProcessor",
								"parseWindowTime(), start time is later than end time");
					}
				}
				if (Log.sLevel <= Log.DEBUG) {
					Log.d("TimeBasedProcessor", "parseWindowTime(), start hour is " + startHour
							+ ", start minute is " + startMinute + ", end hour is " + endHour
							+ ", end" + "Minute is " + endMinute + ", ttlMinute is " + ttlMinute);
				}
			} else {
				if (Log.sLevel <= Log.WARN) {
					Log.w("TimeBasedProcessor",
							"parseWindowTime(), invalid time, start hour is " + startHour
									+ ", start minute is " + startMinute + ", end hour is " + endHour
									+ ", endMinute is " + endMinute);
				}
			}
		} catch (NumberFormatException e) {
			if (Log.sLevel <= Log.WARN) {
				Log.w("TimeBasedProcessor",
						"NumberFormatException while parsing window time based smart notification");
			}
		}
		return time;
	}
	
	/**
	 * Builds times on today's date in the device's default time zone.
	 */
	private static long calendarMillis(int hour, int minute, int second) {
		return createCalendar(hour, minute, second).getTimeInMillis();
	}
	
	private static Calendar createCalendar(int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return calendar;
	}

	/**
	 * Months are checked one-based, before their conversion for Calendar. Days are checked only
	 * against 1 to 31, and a field without a case returns false.
	 */
	private static boolean isValidField(int field, int value) {
		boolean valid = false;
		switch (field) {
		case Calendar.YEAR:
			if (value >= 2014 && value <= 2046)
				valid = true;
			break;
		case Calendar.MONTH:
			if (value > 0 && value <= 12)
				valid = true;
			break;
		case Calendar.DATE:
			if (value > 0 && value <= 31)
				valid = true;
			break;
		case Calendar.HOUR_OF_DAY:
			if (value >= 0 && value <= 23)
				valid = true;
			break;
		case Calendar.MINUTE:
			if (value >= 0 && value <= 59)
				valid = true;
			break;
		}
		return valid;
	}
}
