package app.webbridge;

public abstract class DateUtils {
    /**
     * 입력 받은 yyyy.mm.dd hh:mm:ss 형태의 날짜로부터 일주일후 yyyymmdd 반환
     */
    public static String weekLaterDate(String str) throws java.text.ParseException {
        // Parses with the default locale and time zone. Input in another format throws
        // ParseException.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        java.util.Date date = formatter.parse(str); // 원하는 날짜 시각을 date에 넣어서

        java.text.SimpleDateFormat formatter2 = new java.text.SimpleDateFormat("yyyyMMdd");
        // 1000*60*60*24*7 = 604,800,000 ms. This is below Integer.MAX_VALUE, so the int product
        // does not overflow.
        String afterWeek = formatter2.format(date.getTime() + MILLI_SECOND * SECOND * MINUTE * HOUR * WEEK); // 7일(일주일)이 지난 후 구함

        return afterWeek;
    }

    private static final int MILLI_SECOND = 1000;
    private static final int SECOND = 60;
    private static final int MINUTE = 60;
    private static final int HOUR = 24;
    private static final int WEEK = 7;
}
