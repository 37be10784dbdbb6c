package validation;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A birthday is a real date in the yyyy-MM-dd form the sign-up screen sends, not in the future.
 */
public class BirthdayValidator {
    public static boolean isValid(String birthday) {
        if (birthday == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(birthday, position);
        return date != null && position.getIndex() == birthday.length() && !date.after(new Date());
    }
}
