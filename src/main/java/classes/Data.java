package classes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date helper for the evolution screen.
 */
public class Data {

    /**
     * Whole days from inicio to fim, both "dd/MM/yyyy" (any text after the date is ignored).
     * Rounded so a daylight saving change does not lose a day. Other formats give 0.
     */
    public int getDaysOfInterval(String inicio, String fim) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            long diff = sdf.parse(fim).getTime() - sdf.parse(inicio).getTime();
            return (int) Math.round(diff / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }
}
