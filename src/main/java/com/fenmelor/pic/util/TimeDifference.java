package com.fenmelor.pic.util;

/**
 * Computes how far the value in text falls short of total*divisor+extra, split into whole hours
 * and leftover units of divisor.
 */
public class TimeDifference {

    public String text;
    public int divisor;
    public int extra;
    public int total;

    public int hours;
    public int minutes;

    public TimeDifference(String text, int divisor, int total, int extra) {
        this.text = text;
        this.divisor = divisor;
        this.total = total;
        this.extra = extra;
    }

    public int getHours() {
        return hours;
    }
    public int getExtra() {
        return extra;
    }
    public int getMinutes() {
        return minutes;
    }

    /**
     * Example: divisor 60, total 20, extra 0, text "18.30" gives 1200-1110=90, so 1 hour and 30
     * minutes. "18.5" means 5 units, not half. Non-numeric parts throw NumberFormatException.
     */
    public TimeDifference compute() {

        // separo el string de la forma 18.5 para obtener cantidad de horas y minutos
        String[] parts = FormatUtil.splitByChar(text.replace(',', '.'), '.');
        String txt1 = parts[0];
        String txt2;

        if (txt1.equals("") || txt1.equals("-"))
            txt1 = "0";

        // si era de la forma 18 no tenía el punto,
        // sino me daba un string con minutos
        if (parts.length > 1)
            txt2 = parts[1];
        else
            txt2 = "0";

        // A negative text makes the fraction negative too, so "-1.30" parses as -1 and -30.
        if (text.startsWith("-"))
            txt2 = "-" + txt2;
        if (txt2.equals(""))
            txt2 = "0";
        if (txt2.equals("-"))
            txt2 = "0";

        int cant1 = Integer.parseInt(txt1);
        int cant2 = Integer.parseInt(txt2);

        // devuelve horas y minutos correctamente (aunque no sean divisibles por 60)
        int htotal = total * divisor + extra;
        int hcomp = cant1 * divisor + cant2;

        int nro = 0;
        // If text already reaches the target, both results stay 0.
        if (htotal > hcomp)
            nro = htotal - hcomp;

        int hs = 0;
        // A divisor of 0 treats the whole difference as hours.
        if (divisor != 0) {
            hs = nro / divisor;
        } else hs = nro;

        int mins = nro - hs * divisor;

        if (hs <= 0) hs = 0;
        if (mins <= 0) mins = 0;

        hours = hs;
        minutes = mins;

        return this;
    }

}
