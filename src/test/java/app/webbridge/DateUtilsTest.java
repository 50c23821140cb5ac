/*
 * Checks weekLaterDate: a dotted date-time in a leap year, plus seven days, crosses into March and
 * comes back as yyyyMMdd, and a dashed date throws ParseException.
 */
package app.webbridge;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class DateUtilsTest {
  @Test
  public void weekLaterDateCrossesMonthEndInALeapYear() throws ParseException {
    assertEquals("20240303", DateUtils.weekLaterDate("2024.02.25 10:00:00"));
  }

  @Test(expected = ParseException.class)
  public void anotherFormatIsRejected() throws ParseException {
    DateUtils.weekLaterDate("2024-02-25");
  }
}
