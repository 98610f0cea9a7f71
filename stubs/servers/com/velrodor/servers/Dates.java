package com.velrodor.servers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** The date and time texts of the records and replies. */
final class Dates {
	/** "yyyy-MM-dd HH:mm:ss", the records' time form. */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

	private Dates() {
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Today as "yyyy-MM-dd". */
	static String today() {
		return LocalDate.now().toString();
	}

	/** The day of a moment as "yyyyMMdd". */
	static String ymd(Date moment) {
		return new SimpleDateFormat("yyyyMMdd").format(moment);
	}

	/** The time of a moment as "HH:mm:ss". */
	static String hms(Date moment) {
		return new SimpleDateFormat("HH:mm:ss").format(moment);
	}
}
