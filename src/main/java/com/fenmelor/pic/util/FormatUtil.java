package com.fenmelor.pic.util;

import app.prefs.Palette;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class FormatUtil
{

  public static String decodeUtf8(final byte[] bytes)
  {
    final int max = bytes.length;
    final char str[] = new char[max];
    int c, c2, c3;
    int len = 0;
    for (int i = 0; i < max; i++)
    {
      c = bytes[i];
      if ((c & 0x80) == 0x0)
      { // utf-8 char
        str[len++] = (char) c;
      }
      else if ((c & 0xf0) == 0xe0)
      { // utf-8 3 bytes
        c2 = bytes[++i];
        c3 = bytes[++i];
        str[len++] = (char) (((c & 0xF) << 12) | ((c2 & 0x3F) << 6) | (c3 & 0x3F));
      }
      else if ((c & 0xf8) == 0xf0)
      { // utf-8 4 bytes
        c2 = bytes[++i];
        c3 = bytes[++i];
        final int cp = (((c & 0x7) << 18) | ((c2 & 0x3F) << 12) | ((c3 & 0x3F) << 6) | (bytes[++i] & 0x3F)) - 0x10000;
        str[len++] = (char) (0xD800 + ((cp >> 10) & 0x3FF));
        str[len++] = (char) (0xDC00 + (cp & 0x3FF));
      }
      else
      /* utf-8 2 bytes */
      {
        c2 = bytes[++i];
        str[len++] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
      }
    }

    return new String(str, 0, len);
  }

  /**
   * Agrega "0"s al principio de un string para crear un String con un tamaño
   * específico.
   */
  public static String padLeftZeros(String inputString, int length)
  {
    try
    {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < length - inputString.length(); i++)
      {
        sb.append("0");
      }
      sb.append(inputString);

      inputString = sb.toString();
    }
    catch (Exception e)
    {
      // ignorar cualquier error, nr eturn el string de entrada como esta
    }
    return inputString;
  }

  /**
   * Dado un tamaño en bytes, se formatea el número en retorna un string
   * con el tamaño formateado en Kb, Mb o Gb.
   */
  public static String formatByteSize(long bytes)
  {
    // 1 TB = 1024 GB;
    // 1 GB = 1024 MB;
    // 1 MB = 1024 KB;
    // 1 KB = 1024 B;
    long tb = 1024 * 1024 * 1024 * 1024L;
    long gb = 1024 * 1024 * 1024;
    long mb = 1024 * 1024;
    long kb = 1024;
    long b = 1;
    long[] memory =
            {tb, gb, mb, kb, b};
    String[] tags =
            {"TB", "GB", "MB", "KB", "B"};

    if (bytes < 1)
      return "zip";
    for (int i = 0; i < memory.length; i++)
    {
      if (bytes >= memory[i])
      {
        return formatUnitValue(bytes, memory[i], tags[i]);
      }
    }

    // nunca se alcanzara este valor
    return null;
  }

  public static String formatUnitValue(long bytes, long unit, String tag)
  {
    double value = bytes;
    DecimalFormat df = new DecimalFormat("#,##0.#");

    if (unit > 1)
    {
      value /= unit;
    }

    return df.format(value) + " " + tag;
  }

  public static String decryptString(String string)
  {
    return new String(XteaCipher.decryptBytes(HexUtil.fromHexString(string), Palette.keyBytes));
  }

  /**
   * Devuelve la parte entera (antes del punto) del valor de un numero en un String.
   */
  public static String stripDecimals(String value)
  {
    String returnValue = value;
    if (value.contains("."))
      returnValue = value.substring(0, value.indexOf("."));
    return returnValue;
  }

  /**
   * Valida caracteres bloqueados para que no muestre entre el uso en input text
   */
  public static String sanitizeText(String input)
  {
    return input.replace(',', '-').replace('|', '#').replace('\n', '-').replace('\f', '-').replace('\r', '-').replace('\r', '-').replace('\n', '-').replace('<', '-').replace('>', '-');
  }

  public static String encryptString(String source)
  {
    return new String(HexUtil.toHex(XteaCipher.encryptBytes(source.getBytes(), Palette.keyBytes)));
  }

  public static String formatTwoDecimals(double value)
  {
    NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);
    return nf.format(value);
  }

  public static String formatDollars(double dollars)
  {
    return String.format("$%.2f", dollars);
  }


  // indice de s en el arreglo, 0 si no se encuentra
  public static int indexOfString(String[] Array, String s)
  {
    for (int i = 0; i < Array.length; i++)
    {
      if (Array[i].equals(s))
        return i;
    }
    return 0;
  }

  public static boolean isDigitsOnly(String s)
  {
    for (char ch : s.toCharArray())
    {
      if (ch < '0' || ch > '9')
        return false;
    }
    return true;
  }

  public static boolean isNumeric(String str)
  {
    try
    {
      Double.parseDouble(str);
    }
    catch (Exception nfe)
    {
      return false;
    }
    return true;
  }

  public static String stripSymbols(String input)
  {
    String output = input;
    output = output.replace("-", "");
    output = output.replace("_", "");
    output = output.replace("*", "");
    output = output.replace("/", "");
    output = output.replace("|", "");
    output = output.replace(":", "");
    output = output.replace(".", "");
    output = output.replace(",", "");
    output = output.replace("?", "");
    output = output.replace("¿", "");
    output = output.replace("!", "");
    output = output.replace("¡", "");
    output = output.replace(" ", "");
    return output;
  }


  /**
   * Formatea una cantidad (numero) a un formato de moneda, es decir, sepradores de miles y
   * 2 decimales.
   */
  public static String formatMoney(Double amount)
  {
    return formatRounded(amount, 2);
  }


  /**
   * Formatea una cantidad (numero) a un formato de moneda (separadores de miles)
   * redondeando previamente a roundedTo decimales.
   */
  public static String formatRounded(Double amount, int roundedTo)
  {
    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("es", "ES"));
    DecimalFormat AMMONEY = new DecimalFormat("###,###,##0.00", otherSymbols);
    if (amount != null)
    {
      return AMMONEY.format(FormatUtil.roundTo(amount, roundedTo));
    }
    else
    {
      return AMMONEY.format(FormatUtil.roundTo(0.0, roundedTo));
    }
  }

  /**
   * Formato en forma de enteros.
   */
  public static String formatInteger(Integer amount)
  {
    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("es", "ES"));
    DecimalFormat INTEGER_FORMAT = new DecimalFormat("###,###,##0", otherSymbols);
    return INTEGER_FORMAT.format(amount);
  }

  /**
   * Reemplaza toda aparición de una cadena, por otra.
   *
   * @param src       String original.
   * @param from      String A reemplazar.
   * @param to        String Por reemplazar.
   */
  public static String replaceAllOccurrences(String src, String from, String to)
  {
    int index = src.indexOf(from);
    if (index != -1)
    {
      StringBuffer output = new StringBuffer();
      int starting = 0;
      do
      {
        output.append(src.substring(starting, index)).append(to);
        starting = index + from.length();
      }
      while ((index = src.indexOf(from, starting)) != -1);
      output.append(src.substring(starting));
      src = output.toString();
    }
    return src;
  }

  public static double roundTo(double num, int roundedTo)
  {
    int modulus = 10;
    double result = 0;
    switch (roundedTo)
    {
      case 0:
        modulus = 10;
        result = Math.round(num * (modulus / 10));
        result = result / (modulus / 10);
        break;
      case 1:
        modulus = 100;
        result = Math.round(num * (modulus / 10));
        result = result / (modulus / 10);
        break;
      case 2:
        modulus = 1000;
        result = Math.round(num * (modulus / 10));
        result = result / (modulus / 10);
        break;
      case 3:
        modulus = 10000;
        result = Math.round(num * (modulus / 10));
        result = result / (modulus / 10);
        break;
      case 4:
        modulus = 100000;
        result = Math.round(num * (modulus / 10));
        result = result / (modulus / 10);
        break;
    }
    return result;
  }

  /**
   * Split the string into pieces based on the split character
   *
   * @param s      The string to be split
   * @param c      The character to split upon
   * @return An array of the parts that have been split
   */
  public static String[] splitByChar(String s, char c)
  {
    char[] chars = s.toCharArray();
    int from = 0;
    ArrayList results = null;
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] == c)
      {
        if (results == null)
        {
          results = new ArrayList(); // Only create a list if we need it.
        }
        results.add(new String(chars, from, i - from));
        from = i + 1;
      }
    }
    if (results == null)
    { // If there were no items found, just return the whole thing
      return new String[]{s};
    }
    else
    {
      results.add(new String(chars, from, chars.length - from));
      return (String[]) results.toArray(new String[results.size()]);
    }
  }

  public static boolean isValidNumberText(String number)
  {
    if (number == null || number.length() == 0 || number.equals(".") || number.equals("-") || number.equals("-."))
      return false;

    return true;
  }

  public static boolean isDecimalIntegerPartZero(String number, boolean cantidadEntera)
  {
    if (cantidadEntera)
    {
      number = number.replace(",", ".");
      try
      {
        int posPunto = number.indexOf(".");
        if (!number.startsWith(".") && posPunto != -1)
        {
          String[] parts = number.split("\\.");
          if (parts.length > 0 && isNumeric(parts[0]) && Double.parseDouble(parts[0]) > 0)
            return false;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return true;
  }
}
